package com.ibm.hwmca.p.service.io.fedswitch.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/** 
 * 
 * Remove I/O subsystem fan 2.0 panel for the federated switch carrier card
 * 
 **/

public class PBFedSwitchRemoveIOSubsystemFan20
	extends TextOnlyDataBean
{
	/**
	 *
	 * Default constructor
	 *
	 **/
	public PBFedSwitchRemoveIOSubsystemFan20 () {}

	/**
	 *
	 * Set up panel text to be displayed
	 *
	 **/
	public void load() {
		// Runs after super.load(); the panel shows only this text, with Help and Cancel hidden.
		super.load();
		setText(getString("_fedswitch.FedSwitchRemoveIOSubsystemFan20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
