package com.ibm.hwmca.p.service.io.fedswitch.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/** 
 * 
 * Remove IO subsystem fan w/enclosure power on 1.0 panel for the federated switch carrier card
 * 
 **/

public class PBFedSwitchRemoveIOSubsystemFanWithPowerOn10
	extends TextOnlyDataBean
{
	/**
	 *
	 * Default constructor
	 *
	 **/
	public PBFedSwitchRemoveIOSubsystemFanWithPowerOn10 () {}

	/**
	 *
	 * Set up panel text to be displayed
	 *
	 **/
	public void load() {
		// Same fan 1.0 removal text as the power-off panel, followed by a key without the
		// _fedswitch prefix.
		super.load();
		setText(getString("_fedswitch.FedSwitchRemoveIOSubsystemFan10.text")
		        + getString("DoNotPowerOff.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
