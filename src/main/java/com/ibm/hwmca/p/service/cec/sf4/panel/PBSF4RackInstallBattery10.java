/*
 * Sets up a text-and-graphic service panel on load, with a rack step image, a text key and hidden
 * help and cancel.
 */
package com.ibm.hwmca.p.service.cec.sf4.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install battery, step 10.
 */
public class PBSF4RackInstallBattery10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF4RackInstallBattery10.gif");
		// This key lacks the Rack part found in the image file name.
		setText(getString("SF4InstallBattery10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
