/*
 * Loads the step image and localized text into this panel after the base load, and hides the help
 * and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove power supply, step 30.
 */
public class PBMLRackRemovePowerSupply30 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackRemovePowerSupply30.gif");
		setText(getString("MLRemovePowerSupply30.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
