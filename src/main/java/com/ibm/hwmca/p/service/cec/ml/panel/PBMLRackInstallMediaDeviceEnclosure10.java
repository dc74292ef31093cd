/*
 * Media-device-enclosure install step 10 shows a picture and text, with the Help and Cancel
 * buttons hidden.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install media device enclosure, step 10.
 */
public class PBMLRackInstallMediaDeviceEnclosure10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackInstallMediaDeviceEnclosure10.gif");
		// The text key lacks the Rack that the picture name carries.
		setText(getString("MLInstallMediaDeviceEnclosure10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
