/*
 * Shows the first MantisX power supply redundancy check panel, with its image and text, and with
 * Help and Cancel hidden.
 */
package com.ibm.hwmca.p.service.io.mantis.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Redundancy check power supply, step 10.
 */
public class PBMantisXRedundancyCheckPowerSupply10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MantisXRedundancyCheckPowerSupply10.gif");
		setText(getString("MantisXRedundancyCheckPowerSupply10.text"));
		hideHelpButton();
		hideCancelButton();
		// The Previous button is disabled as well, so the user cannot step back from this panel.
		disablePreviousButton();
	}
}
