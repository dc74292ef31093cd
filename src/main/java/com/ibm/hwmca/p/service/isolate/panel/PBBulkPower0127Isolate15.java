/*
 * Fills a panel with a localized message, a titled group of two radio choices, and hidden Help and
 * Cancel buttons.
 */
package com.ibm.hwmca.p.service.isolate.panel;

import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Bulk power isolation procedure 0127, step 15.
 */
public class PBBulkPower0127Isolate15 extends TextAndRadiobuttonGroupDataBean {

	public void load() {
		super.load();

		setText(getString("_squadiso.BulkPower0127Isolate15.text"));
		setButtongroupTitle(getString("_squadiso.BulkPower0127Isolate15RBG.text"));
		// Only the captions are set here; this class never reads which of the two options the user
		// picks.
		setRadioButton1Title(getString("_squadiso.BulkPower0127Isolate15.selection1.text"));
		setRadioButton2Title(getString("_squadiso.BulkPower0127Isolate15.selection2.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
