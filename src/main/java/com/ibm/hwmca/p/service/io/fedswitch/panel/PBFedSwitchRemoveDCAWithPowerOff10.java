package com.ibm.hwmca.p.service.io.fedswitch.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/** 
 * 
 * Remove DCA w/enclosure power off 1.0 panel for the federated switch carrier card
 * 
 **/

public class PBFedSwitchRemoveDCAWithPowerOff10 extends TextOnlyDataBean {

	/** 
	 *
	 *  Default constructor
	 *
	 **/
	public PBFedSwitchRemoveDCAWithPowerOff10 () {}

	/** 
	 *
	 *  Set up panel text to be displayed
	 *
	 **/
	public void load() {
		super.load();
		// Shared DCA 1.0 removal text followed by the enclosure power-off text; the concatenation
		// order sets the display order.
		setText(getString("_fedswitch.FedSwitchRemoveDCA10.text")
		        + getString("_fedswitch.EnclosurePowerOff.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
