/*
 * Fills a text-and-graphic panel with this step's image and the text under its resource key, then
 * hides the help and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install media device enclosure, step 20.
 */
public class PBMLRackInstallMediaDeviceEnclosure20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackInstallMediaDeviceEnclosure20.gif");
		setText(getString("MLInstallMediaDeviceEnclosure20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
