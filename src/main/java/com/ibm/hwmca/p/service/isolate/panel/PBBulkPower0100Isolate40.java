/*
 * Shows this isolation step's text with a titled group of two radio buttons, with the Help and
 * Cancel buttons hidden.
 */
package com.ibm.hwmca.p.service.isolate.panel;

import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Bulk power isolation procedure 0100, step 40.
 */
public class PBBulkPower0100Isolate40 extends TextAndRadiobuttonGroupDataBean {

	public void load() {
		super.load();

		setText(getString("_squadiso.BulkPower0100Isolate40.text"));
		setButtongroupTitle(getString("_squadiso.BulkPower0100Isolate40RBG.text"));
		// Both answer labels come from their own selection keys, and the group title from the RBG
		// key, so the panel offers two choices.
		setRadioButton1Title(getString("_squadiso.BulkPower0100Isolate40.selection1.text"));
		setRadioButton2Title(getString("_squadiso.BulkPower0100Isolate40.selection2.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
