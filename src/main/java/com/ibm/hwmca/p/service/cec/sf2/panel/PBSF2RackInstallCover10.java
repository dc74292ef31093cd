/*
 * Loads the step image and localized text into this panel after the base load, then hides the help
 * and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install cover, step 10.
 */
public class PBSF2RackInstallCover10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackInstallCover10.gif");
		setText(getString("SF2InstallCover10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
