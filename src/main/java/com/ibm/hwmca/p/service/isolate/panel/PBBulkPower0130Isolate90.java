/*
 * Fills this isolation step's panel with text and a titled two-choice radio group, hiding its Help
 * and Cancel buttons.
 */
package com.ibm.hwmca.p.service.isolate.panel;

import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Bulk power isolation procedure 0130, step 90.
 */
public class PBBulkPower0130Isolate90 extends TextAndRadiobuttonGroupDataBean {

	public void load() {
		super.load();

		setText(getString("_squadiso.BulkPower0130Isolate90.text"));
		// The group title and both choice labels are looked up by key through getString.
		setButtongroupTitle(getString("_squadiso.BulkPower0130Isolate90RBG.text"));
		setRadioButton1Title(getString("_squadiso.BulkPower0130Isolate90.selection1.text"));
		setRadioButton2Title(getString("_squadiso.BulkPower0130Isolate90.selection2.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
