/*
 * Builds the panel content on load. After the base load it points the graphic at the second fan
 * tray image, looks up its text key, and hides Help and Cancel.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install fan tray, step 20.
 */
public class PBSF2RackInstallFanTray20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackInstallFanTray20.gif");
		setText(getString("SF2InstallFanTray20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
