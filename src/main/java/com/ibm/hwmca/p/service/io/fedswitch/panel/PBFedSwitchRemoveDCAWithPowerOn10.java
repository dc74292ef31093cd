package com.ibm.hwmca.p.service.io.fedswitch.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/** 
 * 
 * Remove DCA w/enclosure power on 1.0 panel for the federated switch carrier card
 * 
 **/

public class PBFedSwitchRemoveDCAWithPowerOn10 extends TextOnlyDataBean {

	/** 
	 *
	 *  Default constructor
	 *
	 **/
	public PBFedSwitchRemoveDCAWithPowerOn10 () {}

	/** 
	 *
	 *  Set up panel text to be displayed
	 *
	 **/
	public void load() {
		super.load();
		// Same DCA 1.0 removal text as the power-off panel, followed by a key without the
		// _fedswitch prefix.
		setText(getString("_fedswitch.FedSwitchRemoveDCA10.text")
		        + getString("DoNotPowerOff.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
