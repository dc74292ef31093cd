package com.ibm.hwmca.p.service.io.fedswitch.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/** 
 * 
 * Remove DCA 2.0 panel for the federated switch carrier card
 * 
 **/

public class PBFedSwitchRemoveDCA20 extends TextOnlyDataBean {

	/** 
	 *
	 *  Default constructor
	 *
	 **/
	public PBFedSwitchRemoveDCA20 () {}

	/** 
	 *
	 *  Set up panel text to be displayed
	 *
	 **/
	public void load() {
		// Runs after super.load(), so this text and the hidden Help and Cancel buttons take effect
		// last.
		super.load();
		setText(getString("_fedswitch.FedSwitchRemoveDCA20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
