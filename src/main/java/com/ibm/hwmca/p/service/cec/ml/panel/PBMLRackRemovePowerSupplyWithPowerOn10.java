/*
 * Shows the shared MLRackLocations.gif image, and text made of the step string with
 * DoNotPowerOff.text appended directly after it; help and cancel are hidden.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove power supply , with the power on, step 10.
 */
public class PBMLRackRemovePowerSupplyWithPowerOn10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackLocations.gif");
		setText(getString("MLRemovePowerSupplyWithPowerOn10.text") + getString("DoNotPowerOff.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
