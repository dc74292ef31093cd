/*
 * Shows the shared locations image instead of a step image. The text is the power supply text
 * followed directly by the DoNotPowerOff text, with no separator added, and the Help and Cancel
 * buttons are hidden.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove power supply , with the power on, step 10.
 */
public class PBSF2RackRemovePowerSupplyWithPowerOn10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackLocations.gif");
		setText(getString("SF2RemovePowerSupplyWithPowerOn10.text") + getString("DoNotPowerOff.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
