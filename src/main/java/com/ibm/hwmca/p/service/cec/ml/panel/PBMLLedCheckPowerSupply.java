package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * 
 * Redundancy ON: Check Power Supply LED
 * 
 **/
public class PBMLLedCheckPowerSupply extends TextAndGraphicDataBean {
	public void load() {
		super.load();

		// Uses the redundancy power-supply image, whose name does not match this class's message
		// key.
		setGraphic("com/ibm/hwmca/p/service/images/"
				+ "MLRedundancyCheckPowerSupply10.gif");

		// Set the text
		setText(getString("MLLedCheckPowerSupply.text"));

		hideHelpButton();
		hideCancelButton();
	}
}
