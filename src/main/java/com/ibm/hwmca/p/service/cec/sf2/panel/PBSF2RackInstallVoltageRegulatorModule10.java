/*
 * Fills the panel on load. It runs the base load, then sets the voltage regulator module image and
 * the text stored under its resource key, and hides the Help and Cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install voltage regulator module, step 10.
 */
public class PBSF2RackInstallVoltageRegulatorModule10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackInstallVoltageRegulatorModule10.gif");
		setText(getString("SF2InstallVoltageRegulatorModule10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
