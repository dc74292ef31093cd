/*
 * Loads a text-and-graphic panel pairing the SF2RackInstallFanTray12 image with the
 * SF2InstallFanTray10 text, with help and cancel hidden.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * PBSF2RackInstallFanTray12
 *
 */
public class PBSF2RackInstallFanTray12 extends TextAndGraphicDataBean {
	
	public void load() {
		super.load();
		setGraphic("com/ibm/hwmca/p/service/images/SF2RackInstallFanTray12.gif");
		setText(getString("SF2InstallFanTray10.text"));
		hideHelpButton();
		hideCancelButton();
	}

}
