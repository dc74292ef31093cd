/*
 * Puts this step's image and the text under its resource key on a text-and-graphic panel, then
 * hides the help and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove voltage regulator assembly, step 30.
 */
public class PBMLRackRemoveVoltageRegulatorAssembly30 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackRemoveVoltageRegulatorAssembly30.gif");
		setText(getString("MLRemoveVoltageRegulatorAssembly30.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
