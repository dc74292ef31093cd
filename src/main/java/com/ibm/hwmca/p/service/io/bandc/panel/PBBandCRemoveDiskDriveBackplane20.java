/*
 * Shows the disk drive backplane removal text with the image shared by
 * PBBandCInstallDiskDriveBackplane10. Help and cancel are hidden.
 */
package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Removing a Disk Drive Backplane Text.
 */
public class PBBandCRemoveDiskDriveBackplane20 extends TextAndGraphicDataBean {

public void load() {
 		super.load();
 		
		setGraphic("com/ibm/hwmca/p/service/images/BandCRemoveInstallDiskDriveBackplane.gif");
		setText(getString("_bandc.BandCRemoveDiskDriveBackplane20.text"));
		hideHelpButton();
		hideCancelButton();
  }
}
