package com.ibm.hwmca.p.service.power.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Asks the user to power the enclosure on again, once the part is back in place.
 */
public class PBPowerOn extends TextOnlyDataBean {

	public void load() {
		super.load();

		setText(getString("PowerOn.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
