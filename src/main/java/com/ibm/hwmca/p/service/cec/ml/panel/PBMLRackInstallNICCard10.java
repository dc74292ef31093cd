/*
 * Loads this panel's step image and localized text over the base setup, then hides the help and
 * cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install NIC card, step 10.
 */
public class PBMLRackInstallNICCard10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackInstallNICCard10.gif");
		setText(getString("MLInstallNICCard10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
