/*
 * Loads a text-and-graphic panel for the power supply LED check that reuses the redundancy-check
 * power supply image, with help and cancel hidden.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * PBSF2LedCheckPowerSupply
 *
 */
public class PBSF2LedCheckPowerSupply extends TextAndGraphicDataBean {
	
	public void load() {
		super.load();
		setGraphic("com/ibm/hwmca/p/service/images/SF2RedundancyCheckPowerSupply10.gif");
		setText(getString("SF2LedCheckPowerSupply.text"));
		hideHelpButton();
		hideCancelButton();
	}

}
