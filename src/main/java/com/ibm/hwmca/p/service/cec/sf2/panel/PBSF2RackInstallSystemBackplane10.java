/*
 * Builds the panel content on load. It runs the base load, then sets the system backplane install
 * image and its resource text, and hides the Help and Cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install system backplane, step 10.
 */
public class PBSF2RackInstallSystemBackplane10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackInstallSystemBackplane10.gif");
		setText(getString("SF2InstallSystemBackplane10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
