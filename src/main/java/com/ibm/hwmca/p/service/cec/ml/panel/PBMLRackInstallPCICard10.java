/*
 * Loads this panel's step image and localized text after the base setup, then hides the help and
 * cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install PCI card, step 10.
 */
public class PBMLRackInstallPCICard10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackInstallPCICard10.gif");
		setText(getString("MLInstallPCICard10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
