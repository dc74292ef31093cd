package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove service processor assembly and battery , with the power off, step 10.
 */
public class PBMLRackRemoveServiceProcessorAssemblyAndBatteryWithPowerOff10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackLocations.gif");
		setText(getString("MLRemoveServiceProcessorAssemblyAndBatteryWithPowerOff10.text") + getString("ManagedSystemPowerOffFromHmc.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
