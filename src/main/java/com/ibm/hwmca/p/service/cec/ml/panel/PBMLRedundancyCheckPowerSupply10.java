/*
 * Loads this panel's image and text and hides help and cancel; unlike the install and remove
 * panels, it also disables the Previous button, so the user cannot go back from this step.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Redundancy check power supply, step 10.
 */
public class PBMLRedundancyCheckPowerSupply10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRedundancyCheckPowerSupply10.gif");
		setText(getString("MLRedundancyCheckPowerSupply10.text"));
		hideHelpButton();
		hideCancelButton();
		disablePreviousButton();
	}
}
