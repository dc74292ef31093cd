/*
 * Sets up the first power-on fan removal panel on load, over the SF4 rack locations image, hiding
 * help and cancel.
 */
package com.ibm.hwmca.p.service.cec.sf4.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove fan , with the power on, step 10.
 */
public class PBSF4RackRemoveFanWithPowerOn10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF4RackLocations.gif");
		// The two texts are joined with no separator between them.
		setText(getString("SF4RemoveFanWithPowerOn10.text") + getString("DoNotPowerOff.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
