/*
 * Fills a text-and-graphic panel with the image for this step and its localized text, then removes
 * the help and cancel buttons from view.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install media device enclosure, step 30.
 */
public class PBMLRackInstallMediaDeviceEnclosure30 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackInstallMediaDeviceEnclosure30.gif");
		setText(getString("MLInstallMediaDeviceEnclosure30.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
