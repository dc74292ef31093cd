/*
 * Fills a panel with a localized message, a titled group of two radio choices, and hidden Help and
 * Cancel buttons.
 */
package com.ibm.hwmca.p.service.isolate.panel;

import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Bulk power isolation procedure 0102, step 90.
 */
public class PBBulkPower0102Isolate90 extends TextAndRadiobuttonGroupDataBean {

	public void load() {
		super.load();

		setText(getString("_squadiso.BulkPower0102Isolate90.text"));
		setButtongroupTitle(getString("_squadiso.BulkPower0102Isolate90RBG.text"));
		// Only the captions are set here; this class never reads which of the two options the user
		// picks.
		setRadioButton1Title(getString("_squadiso.BulkPower0102Isolate90.selection1.text"));
		setRadioButton2Title(getString("_squadiso.BulkPower0102Isolate90.selection2.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
