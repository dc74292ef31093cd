/*
 * Builds the first panel of the Mantis power supply removal on the Mantis location image.
 */
package com.ibm.hwmca.p.service.io.mantis.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove power supply , with the power on, step 10.
 */
public class PBMantisRemovePowerSupplyWithPowerOn10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MantisLocations.gif");
		// The step text is followed directly by the do-not-power-off note, with nothing between
		// them.
		setText(getString("MantisRemovePowerSupplyWithPowerOn10.text") + getString("DoNotPowerOff.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
