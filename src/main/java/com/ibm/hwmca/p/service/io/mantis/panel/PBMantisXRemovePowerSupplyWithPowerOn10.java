/*
 * Builds the first panel of the MantisX power supply removal on the MantisX location image, in the
 * same layout as the later steps.
 */
package com.ibm.hwmca.p.service.io.mantis.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove power supply , with the power on, step 10.
 */
public class PBMantisXRemovePowerSupplyWithPowerOn10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MantisXLocations.gif");
		// The step text and the do-not-power-off note are joined with no separator, so the
		// resources must carry any spacing.
		setText(getString("MantisXRemovePowerSupplyWithPowerOn10.text") + getString("DoNotPowerOff.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
