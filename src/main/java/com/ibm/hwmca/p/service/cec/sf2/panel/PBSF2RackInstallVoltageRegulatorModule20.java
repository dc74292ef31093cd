/*
 * Fills the panel on load. After the base load it sets the second voltage regulator module image
 * and the text stored under its resource key, and hides the Help and Cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install voltage regulator module, step 20.
 */
public class PBSF2RackInstallVoltageRegulatorModule20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackInstallVoltageRegulatorModule20.gif");
		setText(getString("SF2InstallVoltageRegulatorModule20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
