package com.ibm.hwmca.p.service.io.fedswitch.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/** 
 * 
 * Install disk drive backplane 1.0 panel
 * 
 */

public class PBFedSwitchInstallDiskDriveBackplane10
	extends TextOnlyDataBean
{
	/**
	 *
	 * Default constructor
	 *
	 */
	public PBFedSwitchInstallDiskDriveBackplane10 () {}

	/**
	 *
	 * Set up panel text to be displayed
	 *
	 */
	public void load() {
		super.load();
		// Runs after super.load(); the panel shows only this text, with Help and Cancel hidden.
		setText(getString("_fedswitch.FedSwitchInstallDiskDriveBackplane10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
