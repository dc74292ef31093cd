/*
 * Sets up the first power-off removal panel on load, over the SF4 rack locations image, with help
 * and cancel hidden.
 */
package com.ibm.hwmca.p.service.cec.sf4.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove p2device board , with the power off, step 10.
 */
public class PBSF4RackRemoveP2DeviceBoardWithPowerOff10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF4RackLocations.gif");
		// Step text and power-off text are joined directly, with no separator between them.
		setText(getString("SF4RemoveP2DeviceBoardWithPowerOff10.text") + getString("ManagedSystemPowerOffFromHmc.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
