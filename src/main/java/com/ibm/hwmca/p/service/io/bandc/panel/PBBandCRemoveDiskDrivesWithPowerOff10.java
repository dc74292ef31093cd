/*
 * Shows disk drive removal over the DASD locations image, appending the enclosure power-off text.
 */
package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

/**
 * Removing Disk Drives Text with Enclosure Power Off.
 * 
 */
public class PBBandCRemoveDiskDrivesWithPowerOff10 extends TextAndWideGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/BandCDASDLocations.gif");
		// The removal text key is shared with PBBandCRemoveDiskDrivesWithPowerOn10; only the
		// appended string differs.
		setText(getString("_bandc.BandCRemoveDiskDrives10.text") + getString("_bandc.EnclosurePowerOff.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
