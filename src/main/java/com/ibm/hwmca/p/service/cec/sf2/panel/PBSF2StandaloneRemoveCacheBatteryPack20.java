/*
 * Sets up a text-and-graphic service panel on load, giving it one step image and one text key,
 * with help and cancel buttons hidden.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove cache battery pack, step 20.
 */
public class PBSF2StandaloneRemoveCacheBatteryPack20 extends TextAndGraphicDataBean {

	public void load() {
		// The superclass load runs before this panel's own settings.
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2StandaloneRemoveCacheBatteryPack20.gif");
		setText(getString("SF2StandaloneRemoveCacheBatteryPack20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
