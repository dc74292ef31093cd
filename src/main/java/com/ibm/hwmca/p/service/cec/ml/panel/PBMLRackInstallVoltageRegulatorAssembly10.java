/*
 * Puts this step's image and the text under its resource key on a text-and-graphic panel, then
 * hides the help and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install voltage regulator assembly, step 10.
 */
public class PBMLRackInstallVoltageRegulatorAssembly10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackInstallVoltageRegulatorAssembly10.gif");
		setText(getString("MLInstallVoltageRegulatorAssembly10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
