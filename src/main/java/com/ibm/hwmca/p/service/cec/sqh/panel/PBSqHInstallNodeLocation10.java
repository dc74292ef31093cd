/*
 * Sets up a text-only service panel on load from one text key, with no image, hiding help and
 * cancel.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Install node location, step 10.
 */
public class PBSqHInstallNodeLocation10 extends TextOnlyDataBean {

	public void load() {
		super.load();

		setText(getString("_squadh.SqHInstallNodeLocation10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
