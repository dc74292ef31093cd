/*
 * Shows the first Mantis power supply redundancy check panel, with its image and text, and with
 * Help and Cancel hidden.
 */
package com.ibm.hwmca.p.service.io.mantis.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Redundancy check power supply, step 10.
 */
public class PBMantisRedundancyCheckPowerSupply10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MantisRedundancyCheckPowerSupply10.gif");
		setText(getString("MantisRedundancyCheckPowerSupply10.text"));
		hideHelpButton();
		hideCancelButton();
		// The Previous button is disabled as well, so the user cannot go back from this panel.
		disablePreviousButton();
	}
}
