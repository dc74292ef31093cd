package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * PBSF2StandaloneInstallServiceProcessorAssembly60 class:
 * Install Service Processor Assembly
 */
public class PBSF2StandaloneInstallServiceProcessorAssembly60 extends TextOnlyDataBean {

	/**
	 * PBSF2StandaloneInstallServiceProcessorAssembly60 default constructor.
	 */
	public PBSF2StandaloneInstallServiceProcessorAssembly60() {
		super();
	}

	/**
	 * Override methods in parent class
	 */
	public void load() {
		super.load();
		// The text key leaves out the Standalone prefix, so this panel shows the
		// SF2InstallServiceProcessorAssembly60 entry.
		setText(getString("SF2InstallServiceProcessorAssembly60.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
