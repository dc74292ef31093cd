package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * PBSF2Remove2780CacheBatteryPack40 class:
 * Remove 2780 Cache Battery Pack from System Unit
 */
public class PBSF2Remove2780CacheBatteryPack40 extends TextAndGraphicDataBean {

	/**
	 * PBSF2Remove2780CacheBatteryPack40 default constructor.
	 */
	public PBSF2Remove2780CacheBatteryPack40() {
		super();
	}

	/**
	 * Override methods in parent class
	 */
	public void load() {
		super.load();
		// The image and text resources share the same base name, which keeps this step's picture
		// and instructions paired.
		setGraphic("com/ibm/hwmca/p/service/images/SF2Remove2780CacheBatteryPack40.gif");
		setText(getString("SF2Remove2780CacheBatteryPack40.text"));
		hideHelpButton();
		// This step offers neither Help nor Cancel, so the user can only move forward.
		hideCancelButton();
	}
}
