/*
 * Fills a text-and-graphic panel with this step's image and the text under its resource key, then
 * hides the help and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install cache battery pack, step 20.
 */
public class PBSF2RackInstallCacheBatteryPack20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackInstallCacheBatteryPack20.gif");
		setText(getString("SF2InstallCacheBatteryPack20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
