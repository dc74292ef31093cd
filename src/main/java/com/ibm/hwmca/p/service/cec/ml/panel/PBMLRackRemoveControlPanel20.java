/*
 * Loads this step's image and localized text over the base setup, and then hides the panel's help
 * and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove control panel, step 20.
 */
public class PBMLRackRemoveControlPanel20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackRemoveControlPanel20.gif");
		setText(getString("MLRemoveControlPanel20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
