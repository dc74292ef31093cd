/*
 * Loads this step's image and localized text into the text-and-graphic panel after the base load,
 * then hides help and cancel.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove disk unit enclosure, step 20.
 */
public class PBMLRackRemoveDiskUnitEnclosure20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackRemoveDiskUnitEnclosure20.gif");
		setText(getString("MLRemoveDiskUnitEnclosure20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
