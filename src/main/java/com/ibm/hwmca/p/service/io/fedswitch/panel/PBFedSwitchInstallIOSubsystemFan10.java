package com.ibm.hwmca.p.service.io.fedswitch.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/** 
 * 
 * Install I/O subsystem fan 1.0 panel for the federated switch carrier card
 * 
 **/

public class PBFedSwitchInstallIOSubsystemFan10
	extends TextOnlyDataBean
{
	/**
	 *
	 * Default constructor
	 *
	 **/
	public PBFedSwitchInstallIOSubsystemFan10 () {}

	/**
	 *
	 * Set up panel text to be displayed
	 *
	 **/
	public void load() {
		super.load();
		// Runs after super.load(), so this text and the hidden Help and Cancel buttons take effect
		// last.
		setText(getString("_fedswitch.FedSwitchInstallIOSubsystemFan10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
