package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * PBSF2StandaloneInstallServiceProcessorAssembly80 class:
 * Install Service Processor Assembly
 */
public class PBSF2StandaloneInstallServiceProcessorAssembly80 extends TextOnlyDataBean {

	/**
	 * PBSF2StandaloneInstallServiceProcessorAssembly80 default constructor.
	 */
	public PBSF2StandaloneInstallServiceProcessorAssembly80() {
		super();
	}

	/**
	 * Override methods in parent class
	 */
	public void load() {
		super.load();
		// The text key leaves out the Standalone prefix, so this panel shows the
		// SF2InstallServiceProcessorAssembly80 entry.
		setText(getString("SF2InstallServiceProcessorAssembly80.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
