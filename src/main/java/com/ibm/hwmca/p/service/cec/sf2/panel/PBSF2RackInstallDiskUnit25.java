/*
 * Loads the step image and localized text into this panel after the base load, then hides the help
 * and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install disk unit, step 25.
 */
public class PBSF2RackInstallDiskUnit25 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackInstallDiskUnit25.gif");
		setText(getString("SF2InstallDiskUnit25.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
