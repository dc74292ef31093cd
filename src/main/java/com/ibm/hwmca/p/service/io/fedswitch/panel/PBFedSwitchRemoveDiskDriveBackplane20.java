package com.ibm.hwmca.p.service.io.fedswitch.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/** 
 * 
 * Remove disk drive backplane 2.0 panel
 * 
 */

public class PBFedSwitchRemoveDiskDriveBackplane20
	extends TextOnlyDataBean
{
	/**
	 *
	 * Default constructor
	 *
	 */
	public PBFedSwitchRemoveDiskDriveBackplane20 () {}

	/**
	 *
	 * Set up panel text to be displayed
	 *
	 */
	public void load() {
		// Runs after super.load(), so this text and the hidden Help and Cancel buttons take effect
		// last.
		super.load();
		setText(getString("_fedswitch.FedSwitchRemoveDiskDriveBackplane20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
