/*
 * Shows disk drive install instructions on the wide-graphic panel variant, with its image and
 * localized text and no help or cancel button.
 */
package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

/**
 * Install disk drives into the disk drive enclosure.
 * 
 */
public class PBBandCInstallDiskDrives10 extends TextAndWideGraphicDataBean {

	public void load() {
		super.load();
		
		setGraphic("com/ibm/hwmca/p/service/images/BandCInstallDiskDrives10.gif");
		setText(getString("_bandc.BandCInstallDiskDrives10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
