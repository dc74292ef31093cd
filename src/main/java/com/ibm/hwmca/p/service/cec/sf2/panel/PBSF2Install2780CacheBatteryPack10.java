/*
 * Loads a text-and-graphic panel pairing one image from the service images folder with its
 * matching text, with the help and cancel buttons hidden.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * PBSF2Install2780CacheBatteryPack10
 */
public class PBSF2Install2780CacheBatteryPack10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();
		setGraphic("com/ibm/hwmca/p/service/images/SF2Install2780CacheBatteryPack10.gif");
		setText(getString("SF2Install2780CacheBatteryPack10.text"));
		hideHelpButton();
		hideCancelButton();
	}
	
}
