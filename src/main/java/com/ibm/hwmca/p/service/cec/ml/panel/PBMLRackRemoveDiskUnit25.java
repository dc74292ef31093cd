/*
 * Loads this step's image and localized text into the panel, then hides the help and cancel
 * buttons.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove disk unit, step 25.
 */
public class PBMLRackRemoveDiskUnit25 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackRemoveDiskUnit25.gif");
		setText(getString("MLRemoveDiskUnit25.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
