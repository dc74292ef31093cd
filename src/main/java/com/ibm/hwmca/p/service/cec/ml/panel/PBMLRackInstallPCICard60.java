/*
 * Sets this panel's image and resource text once the base load has run, then hides the help and
 * cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install PCI card, step 60.
 */
public class PBMLRackInstallPCICard60 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackInstallPCICard60.gif");
		setText(getString("MLInstallPCICard60.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
