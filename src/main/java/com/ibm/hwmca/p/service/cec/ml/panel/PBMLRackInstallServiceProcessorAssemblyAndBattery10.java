/*
 * Fills a text-and-graphic panel with the image and resource text for this step; the base load
 * runs first, and then the help and cancel buttons are hidden.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install service processor assembly and battery, step 10.
 */
public class PBMLRackInstallServiceProcessorAssemblyAndBattery10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackInstallServiceProcessorAssemblyAndBattery10.gif");
		setText(getString("MLInstallServiceProcessorAssemblyAndBattery10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
