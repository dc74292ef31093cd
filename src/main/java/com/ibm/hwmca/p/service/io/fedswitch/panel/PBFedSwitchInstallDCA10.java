package com.ibm.hwmca.p.service.io.fedswitch.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/** 
 * 
 * Install DCA 1.0 panel for the federated switch carrier card
 * 
 **/

public class PBFedSwitchInstallDCA10 extends TextOnlyDataBean {

	/** 
	 *
	 *  Default constructor
	 *
	 **/
	public PBFedSwitchInstallDCA10 () {}

	/** 
	 *
	 *  Set up panel text to be displayed
	 *
	 **/
	public void load() {
		// Runs after super.load(), so the text and button settings below win over anything the
		// base load sets.
		super.load();
		setText(getString("_fedswitch.FedSwitchInstallDCA10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
