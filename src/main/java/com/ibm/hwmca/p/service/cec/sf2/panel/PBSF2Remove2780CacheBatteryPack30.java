package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * PBSF2Remove2780CacheBatteryPack30 class:
 * Remove 2780 Cache Battery Pack from System Unit
 */
public class PBSF2Remove2780CacheBatteryPack30 extends TextOnlyDataBean {

	/**
	 * PBSF2Remove2780CacheBatteryPack30 default constructor.
	 */
	public PBSF2Remove2780CacheBatteryPack30() {
		// The parent set-up runs first, and the calls after it then adjust that panel.
		super();
	}

	/**
	 * Override methods in parent class
	 */
	public void load() {
		super.load();
		setText(getString("SF2Remove2780CacheBatteryPack30.text"));
		// This step offers neither Help nor Cancel, so the user can only move forward through the
		// sequence.
		hideHelpButton();
		hideCancelButton();
	}
}
