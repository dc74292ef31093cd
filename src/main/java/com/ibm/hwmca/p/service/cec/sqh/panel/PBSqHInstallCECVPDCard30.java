/*
 * Sets up a text-and-graphic service panel on load with one step image and one text key, hiding
 * help and cancel.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install CECVPD card, step 30.
 */
public class PBSqHInstallCECVPDCard30 extends TextAndGraphicDataBean {

	public void load() {
		// The superclass load runs first.
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SqHInstallCECVPDCard30.gif");
		setText(getString("_squadh.SqHInstallCECVPDCard30.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
