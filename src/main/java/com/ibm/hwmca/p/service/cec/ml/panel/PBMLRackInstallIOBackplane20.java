/*
 * I/O backplane install step 20 is built like step 10, with its own picture and text key.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install I/O backplane, step 20.
 */
public class PBMLRackInstallIOBackplane20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackInstallIOBackplane20.gif");
		// The text key has no Rack, unlike the picture name.
		setText(getString("MLInstallIOBackplane20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
