/*
 * Fills the panel with its step image and localized text, then hides the help and cancel buttons
 * from the user.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install PCI card, step 70.
 */
public class PBMLRackInstallPCICard70 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackInstallPCICard70.gif");
		setText(getString("MLInstallPCICard70.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
