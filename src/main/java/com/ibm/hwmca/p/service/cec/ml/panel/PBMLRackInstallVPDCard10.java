/*
 * Fills a text-only panel from one resource key, sets no image, and hides the help and cancel
 * buttons.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Install VPD card, step 10.
 */
public class PBMLRackInstallVPDCard10 extends TextOnlyDataBean {

	public void load() {
		super.load();

		setText(getString("MLInstallVPDCard10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
