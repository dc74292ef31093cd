/*
 * Sets the step image and the localized text for this panel after the base load, and hides the
 * help and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install power supply, step 15.
 */
public class PBMLRackInstallPowerSupply15 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackInstallPowerSupply15.gif");
		setText(getString("MLInstallPowerSupply15.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
