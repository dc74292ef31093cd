/*
 * Sets up a text-and-graphic service panel on load, with a rack step image, a text key and hidden
 * help and cancel.
 */
package com.ibm.hwmca.p.service.cec.sf4.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install cache battery pack, step 20.
 */
public class PBSF4RackInstallCacheBatteryPack20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF4RackInstallCacheBatteryPack20.gif");
		// This key lacks the Rack part found in the image file name.
		setText(getString("SF4InstallCacheBatteryPack20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
