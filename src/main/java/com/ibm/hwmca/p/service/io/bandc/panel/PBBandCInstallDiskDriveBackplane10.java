/*
 * Shows the disk drive backplane install panel with localized text. It reuses the image shared
 * with the backplane removal panel, and hides help and cancel.
 */
package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install a Disk Drive Backplane.
 */
public class PBBandCInstallDiskDriveBackplane10 extends TextAndGraphicDataBean {


public void load() {
	super.load();

	setGraphic("com/ibm/hwmca/p/service/images/BandCRemoveInstallDiskDriveBackplane.gif");
	setText(getString("_bandc.BandCInstallDiskDriveBackplane10.text"));
	hideHelpButton();
	hideCancelButton();
}

}
