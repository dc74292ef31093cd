/*
 * Control-panel install step 10, shown as a picture with its text and no Help or Cancel button.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install control panel, step 10.
 */
public class PBMLRackInstallControlPanel10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackInstallControlPanel10.gif");
		// The text key drops the Rack that the picture name carries.
		setText(getString("MLInstallControlPanel10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
