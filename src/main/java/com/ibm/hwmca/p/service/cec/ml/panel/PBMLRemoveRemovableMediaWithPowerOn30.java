/*
 * Shows the shared MLRackLocations.gif image, and text made of the step string with
 * DoNotPowerOff.text appended with no separator; help and cancel are hidden.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove removable media , with the power on, step 30.
 */
public class PBMLRemoveRemovableMediaWithPowerOn30 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackLocations.gif");
		setText(getString("MLRemoveRemovableMediaWithPowerOn30.text") + getString("DoNotPowerOff.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
