/*
 * Fan install step 15 has its own picture and text, with Help and Cancel hidden.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install fan, step 15.
 */
public class PBMLRackInstallFan15 extends TextAndGraphicDataBean {

	public void load() {
		// The base load runs first, and the step's content is set after it.
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackInstallFan15.gif");
		setText(getString("MLInstallFan15.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
