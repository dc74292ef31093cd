/*
 * Loads the step image and localized text into this panel after the base load, then hides the help
 * and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install disk unit, step 10.
 */
public class PBSF2RackInstallDiskUnit10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackInstallDiskUnit10.gif");
		setText(getString("SF2InstallDiskUnit10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
