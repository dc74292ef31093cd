/*
 * Shows the Mantis power supply LED check image and resource text after the base load, with Help
 * and Cancel hidden.
 */
package com.ibm.hwmca.p.service.io.mantis.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Led check power supply.
 */
public class PBMantisLedCheckPowerSupply extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MantisLedCheckPowerSupply.gif");
		setText(getString("MantisLedCheckPowerSupply.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
