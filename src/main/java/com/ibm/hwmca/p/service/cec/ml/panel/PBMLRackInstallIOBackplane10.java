/*
 * I/O backplane install step 10 shows a picture and text, with no Help or Cancel button.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install I/O backplane, step 10.
 */
public class PBMLRackInstallIOBackplane10 extends TextAndGraphicDataBean {

	public void load() {
		// The base load runs first, and the step's content is set after it.
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackInstallIOBackplane10.gif");
		setText(getString("MLInstallIOBackplane10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
