/*
 * Sets up a text-and-graphic service panel on load, with a rack step image, a text key and hidden
 * help and cancel.
 */
package com.ibm.hwmca.p.service.cec.sf4.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove cache battery pack, step 30.
 */
public class PBSF4RackRemoveCacheBatteryPack30 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF4RackRemoveCacheBatteryPack30.gif");
		// This key lacks the Rack part found in the image name.
		setText(getString("SF4RemoveCacheBatteryPack30.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
