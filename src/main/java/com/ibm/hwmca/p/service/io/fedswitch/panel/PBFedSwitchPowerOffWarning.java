package com.ibm.hwmca.p.service.io.fedswitch.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/** 
 * 
 * Panel that informs user that powering OFF may disturb system
 * 
 **/

public class PBFedSwitchPowerOffWarning extends TextOnlyDataBean {

	/** 
	 *
	 *  Default constructor
	 *
	 **/
	public PBFedSwitchPowerOffWarning () {}

	/** 
	 *
	 *  Set up panel text to be displayed
	 *
	 **/
	public void load() {
		super.load();
		// Set after super.load(), so this warning text and the hidden buttons take effect last.
		setText(getString("_fedswitch.FedSwitchPowerOffWarning.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
