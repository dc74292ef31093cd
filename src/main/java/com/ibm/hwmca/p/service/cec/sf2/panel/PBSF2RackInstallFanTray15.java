/*
 * Loads a text-and-graphic panel pairing the SF2RackInstallFan10 image with the
 * SF2InstallFanTray15 text, with help and cancel hidden.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * PBSF2RackInstallFanTray15
 *
 */
public class PBSF2RackInstallFanTray15 extends TextAndGraphicDataBean {
	
	public void load() {
		super.load();
		setGraphic("com/ibm/hwmca/p/service/images/SF2RackInstallFan10.gif");
		setText(getString("SF2InstallFanTray15.text"));
		hideHelpButton();
		hideCancelButton();
	}

}
