/*
 * Loads a text-only panel with the service processor assembly 70 install text, with help and
 * cancel buttons hidden.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * PBSF2RackInstallServiceProcessorAssembly70
 *
 */
public class PBSF2RackInstallServiceProcessorAssembly70 extends TextOnlyDataBean {
	
	public void load() {
		super.load();
		setText(getString("SF2InstallServiceProcessorAssembly70.text"));
		hideHelpButton();
		hideCancelButton();
	}

}
