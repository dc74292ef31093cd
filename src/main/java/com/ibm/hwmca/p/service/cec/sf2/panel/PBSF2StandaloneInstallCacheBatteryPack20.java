/*
 * Builds the panel content on load. After the base load it sets the second standalone cache
 * battery pack image and the text under its resource key, and hides the Help and Cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install cache battery pack, step 20.
 */
public class PBSF2StandaloneInstallCacheBatteryPack20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2StandaloneInstallCacheBatteryPack20.gif");
		setText(getString("SF2StandaloneInstallCacheBatteryPack20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
