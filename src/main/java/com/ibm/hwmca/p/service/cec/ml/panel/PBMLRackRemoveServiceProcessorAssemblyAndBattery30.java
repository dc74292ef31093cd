/*
 * Puts this step's image and the text under its resource key on a text-and-graphic panel after the
 * base load, then hides the help and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove service processor assembly and battery, step 30.
 */
public class PBMLRackRemoveServiceProcessorAssemblyAndBattery30 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackRemoveServiceProcessorAssemblyAndBattery30.gif");
		setText(getString("MLRemoveServiceProcessorAssemblyAndBattery30.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
