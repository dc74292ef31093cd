/*
 * Loads the step image and the text under its resource key into this panel, then hides help and
 * cancel.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install PCI card, step 30.
 */
public class PBMLRackInstallPCICard30 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackInstallPCICard30.gif");
		setText(getString("MLInstallPCICard30.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
