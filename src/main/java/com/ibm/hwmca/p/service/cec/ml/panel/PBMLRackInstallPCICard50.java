/*
 * Sets this panel's image and resource text once the base load has run, then hides the help and
 * cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install PCI card, step 50.
 */
public class PBMLRackInstallPCICard50 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackInstallPCICard50.gif");
		setText(getString("MLInstallPCICard50.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
