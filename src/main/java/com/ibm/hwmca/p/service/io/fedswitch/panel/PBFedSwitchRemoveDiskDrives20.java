package com.ibm.hwmca.p.service.io.fedswitch.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/** 
 * 
 * Remove disk drives 2.0 panel
 * 
 */

public class PBFedSwitchRemoveDiskDrives20
	extends TextOnlyDataBean
{
	/**
	 *
	 * Default constructor
	 *
	 */
	public PBFedSwitchRemoveDiskDrives20 () {}

	/**
	 *
	 * Set up panel text to be displayed
	 *
	 */
	public void load() {
		// Set after super.load(); Help and Cancel are hidden, leaving no way to cancel here.
		super.load();
		setText(getString("_fedswitch.FedSwitchRemoveDiskDrives20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
