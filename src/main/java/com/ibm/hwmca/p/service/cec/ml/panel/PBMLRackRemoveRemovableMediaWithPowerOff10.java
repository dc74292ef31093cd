/*
 * Shows the shared MLRackLocations.gif image, and text made of the step string with
 * ManagedSystemPowerOffFromHmc.text appended directly after it; help and cancel are hidden.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove removable media , with the power off, step 10.
 */
public class PBMLRackRemoveRemovableMediaWithPowerOff10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackLocations.gif");
		setText(getString("MLRemoveRemovableMediaWithPowerOff10.text") + getString("ManagedSystemPowerOffFromHmc.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
