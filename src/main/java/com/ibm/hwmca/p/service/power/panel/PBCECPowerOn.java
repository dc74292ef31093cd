package com.ibm.hwmca.p.service.power.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Asks the user to power the managed system on again, once the parts are back in place.
 */
public class PBCECPowerOn extends TextOnlyDataBean {

	public void load() {
		super.load();

		setText(getString("CECPowerOn.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
