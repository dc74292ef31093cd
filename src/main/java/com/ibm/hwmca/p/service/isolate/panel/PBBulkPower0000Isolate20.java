/*
 * Shows this isolation step's text with a titled group of two radio buttons, after the base panel
 * has loaded, with Help and Cancel hidden.
 */
package com.ibm.hwmca.p.service.isolate.panel;

import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Bulk power isolation procedure 0000, step 20.
 */
public class PBBulkPower0000Isolate20 extends TextAndRadiobuttonGroupDataBean {

	public void load() {
		super.load();

		setText(getString("_squadiso.BulkPower0000Isolate20.text"));
		setButtongroupTitle(getString("_squadiso.BulkPower0000Isolate20RBG.text"));
		// Each answer takes its label from its own selection key, and the group title comes from
		// the RBG key, so the panel offers exactly two answers.
		setRadioButton1Title(getString("_squadiso.BulkPower0000Isolate20.selection1.text"));
		setRadioButton2Title(getString("_squadiso.BulkPower0000Isolate20.selection2.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
