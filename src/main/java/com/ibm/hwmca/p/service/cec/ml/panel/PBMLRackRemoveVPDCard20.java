/*
 * Fills a text-only panel from one resource key, sets no image, and hides the help and cancel
 * buttons.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Remove VPD card, step 20.
 */
public class PBMLRackRemoveVPDCard20 extends TextOnlyDataBean {

	public void load() {
		super.load();

		setText(getString("MLRemoveVPDCard20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
