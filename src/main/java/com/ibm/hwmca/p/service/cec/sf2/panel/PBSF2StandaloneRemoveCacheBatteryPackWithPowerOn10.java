/*
 * Sets up the first power-on removal panel on load, over the SF2 standalone locations image, with
 * help and cancel hidden.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove cache battery pack , with the power on, step 10.
 */
public class PBSF2StandaloneRemoveCacheBatteryPackWithPowerOn10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2StandaloneLocations.gif");
		// The step text and the do-not-power-off text are joined directly, with no separator
		// between them.
		setText(getString("SF2StandaloneRemoveCacheBatteryPackWithPowerOn10.text") + getString("DoNotPowerOff.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
