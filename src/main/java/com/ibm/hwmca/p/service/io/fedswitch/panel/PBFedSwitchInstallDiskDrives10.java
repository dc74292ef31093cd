package com.ibm.hwmca.p.service.io.fedswitch.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/** 
 * 
 * Install disk drives 1.0 panel
 * 
 */

public class PBFedSwitchInstallDiskDrives10
	extends TextOnlyDataBean
{
	/**
	 *
	 * Default constructor
	 *
	 */
	public PBFedSwitchInstallDiskDrives10 () {}

	/**
	 *
	 * Set up panel text to be displayed
	 *
	 */
	public void load() {
		super.load();
		// Set after super.load(); Help and Cancel are hidden, leaving no way to cancel here.
		setText(getString("_fedswitch.FedSwitchInstallDiskDrives10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
