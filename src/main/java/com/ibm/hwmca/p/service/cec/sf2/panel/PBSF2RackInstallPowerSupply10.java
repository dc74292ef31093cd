/*
 * Fills the panel on load. It runs the base load, then sets the power supply install image and the
 * text from the bundle, and hides the Help and Cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install power supply, step 10.
 */
public class PBSF2RackInstallPowerSupply10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackInstallPowerSupply10.gif");
		setText(getString("SF2InstallPowerSupply10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
