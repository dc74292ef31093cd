/*
 * Fills a panel with a localized message, a titled group of two radio choices, and hidden Help and
 * Cancel buttons.
 */
package com.ibm.hwmca.p.service.isolate.panel;

import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Bulk power isolation procedure 0130, step 110.
 */
public class PBBulkPower0130Isolate110 extends TextAndRadiobuttonGroupDataBean {

	public void load() {
		super.load();

		setText(getString("_squadiso.BulkPower0130Isolate110.text"));
		setButtongroupTitle(getString("_squadiso.BulkPower0130Isolate110RBG.text"));
		// Only the captions are set here; this class never reads which of the two options the user
		// picks.
		setRadioButton1Title(getString("_squadiso.BulkPower0130Isolate110.selection1.text"));
		setRadioButton2Title(getString("_squadiso.BulkPower0130Isolate110.selection2.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
