/*
 * Shows the shared MLRackLocations.gif image instead of a step image; the text is two resource
 * strings, the step text followed by the power-off text.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove control panel , with the power off, step 10.
 */
public class PBMLRackRemoveControlPanelWithPowerOff10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackLocations.gif");
		// The two strings are joined directly, so any spacing between them has to come from the
		// resource texts.
		setText(getString("MLRemoveControlPanelWithPowerOff10.text") + getString("ManagedSystemPowerOffFromHmc.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
