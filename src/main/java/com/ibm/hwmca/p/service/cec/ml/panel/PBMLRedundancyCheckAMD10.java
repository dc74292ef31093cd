/*
 * Loads this panel's image and text and hides help and cancel; unlike the install and remove
 * panels, it also disables the Previous button, so the user cannot go back from it.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Redundancy check AMD, step 10.
 */
public class PBMLRedundancyCheckAMD10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRedundancyCheckAMD10.gif");
		setText(getString("MLRedundancyCheckAMD10.text"));
		hideHelpButton();
		hideCancelButton();
		disablePreviousButton();
	}
}
