package com.ibm.hwmca.p.service.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Tells the user that the problems of the domain (%domain) are serviced from its primary console
 * (%hostname).
 */
public class PBContinueFromPrimaryHMC extends TextOnlyDataBean {

	public void load() {
		super.load();

		setText(getString("ContinueFromPrimaryHMC.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
