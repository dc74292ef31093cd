/*
 * Builds the first panel of the Mantis power supply removal on the Mantis location image, in the
 * same layout as the later steps.
 */
package com.ibm.hwmca.p.service.io.mantis.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove power supply , with the power off, step 10.
 */
public class PBMantisRemovePowerSupplyWithPowerOff10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MantisLocations.gif");
		// The step text is directly followed by the power-off note, read here by its key with no
		// _squadh prefix.
		setText(getString("MantisRemovePowerSupplyWithPowerOff10.text") + getString("ManagedSystemPowerOffFromHmc.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
