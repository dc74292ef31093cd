/*
 * Builds the first panel of the MantisX power supply removal on the MantisX location image.
 */
package com.ibm.hwmca.p.service.io.mantis.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove power supply , with the power off, step 10.
 */
public class PBMantisXRemovePowerSupplyWithPowerOff10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MantisXLocations.gif");
		// The step text is directly followed by the power-off note, read here by its key with no
		// _squadh prefix.
		setText(getString("MantisXRemovePowerSupplyWithPowerOff10.text") + getString("ManagedSystemPowerOffFromHmc.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
