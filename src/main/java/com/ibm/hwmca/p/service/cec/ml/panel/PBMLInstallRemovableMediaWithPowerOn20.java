/*
 * Panel step for installing removable media with power on, showing a rack-locations picture and
 * the step's text.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install removable media , with the power on, step 20.
 */
public class PBMLInstallRemovableMediaWithPowerOn20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackLocations.gif");
		// The do-not-power-off warning is appended directly after the step text, with no separator
		// between them.
		setText(getString("MLInstallRemovableMediaWithPowerOn20.text") + getString("DoNotPowerOff.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
