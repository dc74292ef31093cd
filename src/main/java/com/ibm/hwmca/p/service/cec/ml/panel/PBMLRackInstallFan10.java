/*
 * Fan install step 10 is one panel of a picture and text, without Help or Cancel.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install fan, step 10.
 */
public class PBMLRackInstallFan10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackInstallFan10.gif");
		// The text key omits the Rack found in the picture name.
		setText(getString("MLInstallFan10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
