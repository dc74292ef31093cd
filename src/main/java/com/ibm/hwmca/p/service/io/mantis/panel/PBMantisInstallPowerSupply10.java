/*
 * After the base panel has loaded, shows this Mantis power supply install step's image and
 * resource text, with Help and Cancel hidden.
 */
package com.ibm.hwmca.p.service.io.mantis.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install power supply, step 10.
 */
public class PBMantisInstallPowerSupply10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MantisInstallPowerSupply10.gif");
		setText(getString("MantisInstallPowerSupply10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
