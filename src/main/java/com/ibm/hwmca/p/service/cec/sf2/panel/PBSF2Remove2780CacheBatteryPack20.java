/*
 * Loads a text-only panel showing the SF2Remove2780CacheBatteryPack20 text, with help and cancel
 * buttons hidden.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * PBSF2Remove2780CacheBatteryPack20
 *
 */
public class PBSF2Remove2780CacheBatteryPack20 extends TextOnlyDataBean {
	
	public void load() {
		super.load();
		setText(getString("SF2Remove2780CacheBatteryPack20.text"));
		hideHelpButton();
		hideCancelButton();
	}

}
