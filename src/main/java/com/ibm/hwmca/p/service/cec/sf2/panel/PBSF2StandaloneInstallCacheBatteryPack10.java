/*
 * Builds the panel content on load. After the base load it sets the standalone cache battery pack
 * image and the text under its resource key, and hides the Help and Cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install cache battery pack, step 10.
 */
public class PBSF2StandaloneInstallCacheBatteryPack10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2StandaloneInstallCacheBatteryPack10.gif");
		setText(getString("SF2StandaloneInstallCacheBatteryPack10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
