package com.ibm.hwmca.p.service.io.fedswitch.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/** 
 * 
 * Remove IO subsystem fan w/enclosure power off 1.0 panel for the federated switch carrier card
 * 
 **/

public class PBFedSwitchRemoveIOSubsystemFanWithPowerOff10
	extends TextOnlyDataBean
{
	/**
	 *
	 * Default constructor
	 *
	 **/
	public PBFedSwitchRemoveIOSubsystemFanWithPowerOff10 () {}

	/**
	 *
	 * Set up panel text to be displayed
	 *
	 **/
	public void load() {
		// Shared IO subsystem fan 1.0 removal text, then the enclosure power-off text, shown in
		// that order.
		super.load();
		setText(getString("_fedswitch.FedSwitchRemoveIOSubsystemFan10.text")
		        + getString("_fedswitch.EnclosurePowerOff.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
