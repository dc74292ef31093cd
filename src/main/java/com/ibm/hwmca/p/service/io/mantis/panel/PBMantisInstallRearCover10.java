/*
 * Once the base panel has loaded, sets the Mantis rear cover install image and text and hides Help
 * and Cancel.
 */
package com.ibm.hwmca.p.service.io.mantis.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install rear cover, step 10.
 */
public class PBMantisInstallRearCover10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MantisInstallRearCover10.gif");
		setText(getString("MantisInstallRearCover10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
