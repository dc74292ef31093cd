/*
 * Loads the step image and localized text into this text-and-graphic panel once the base load has
 * run, then hides the help and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove media device enclosure, step 15.
 */
public class PBMLRackRemoveMediaDeviceEnclosure15 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackRemoveMediaDeviceEnclosure15.gif");
		setText(getString("MLRemoveMediaDeviceEnclosure15.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
