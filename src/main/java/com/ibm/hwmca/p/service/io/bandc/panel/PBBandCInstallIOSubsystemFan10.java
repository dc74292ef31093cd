/*
 * Shows the I/O subsystem fan install image with its localized instruction text. Help and cancel
 * are hidden for this step.
 */
package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install the I/O Subsystem fans.
 */
public class PBBandCInstallIOSubsystemFan10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();
	
		setGraphic("com/ibm/hwmca/p/service/images/BandCInstallIOSubsystemFan10.gif");
		setText(getString("_bandc.BandCInstallIOSubsystemFan10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
