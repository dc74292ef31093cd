/*
 * Fills the panel on load. After the base load it sets the following power supply image and the
 * text for that key, and hides the Help and Cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install power supply, step 15.
 */
public class PBSF2RackInstallPowerSupply15 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackInstallPowerSupply15.gif");
		setText(getString("SF2InstallPowerSupply15.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
