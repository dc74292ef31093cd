/*
 * Shows disk drive removal over the DASD locations image. The do-not-power-off text is appended
 * instead of a power-off instruction.
 */
package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

/**
 * Removing Disk Drives with Enclosure Power On.
 * 
 */
public class PBBandCRemoveDiskDrivesWithPowerOn10 extends TextAndWideGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/BandCDASDLocations.gif");
		setText(getString("_bandc.BandCRemoveDiskDrives10.text") + getString("DoNotPowerOff.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
