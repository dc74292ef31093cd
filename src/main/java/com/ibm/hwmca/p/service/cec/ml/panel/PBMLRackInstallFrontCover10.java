/*
 * Front-cover install step 10 is a picture with text and no Help or Cancel button.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install front cover, step 10.
 */
public class PBMLRackInstallFrontCover10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackInstallFrontCover10.gif");
		// The text key has no Rack prefix, unlike the picture name.
		setText(getString("MLInstallFrontCover10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
