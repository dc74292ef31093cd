/*
 * Builds this panel's content when it loads. The base load runs first, then it sets the fan tray
 * image and the resource text, and hides Help and Cancel.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install fan tray, step 10.
 */
public class PBSF2RackInstallFanTray10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackInstallFanTray10.gif");
		setText(getString("SF2InstallFanTray10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
