/*
 * After the base panel has loaded, sets this Mantis power supply removal step's image and text and
 * hides Help and Cancel.
 */
package com.ibm.hwmca.p.service.io.mantis.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove power supply, step 20.
 */
public class PBMantisRemovePowerSupply20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MantisRemovePowerSupply20.gif");
		setText(getString("MantisRemovePowerSupply20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
