package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * PBSF2StandaloneInstallServiceProcessorAssembly70 class:
 * Install Service Processor Assembly
 */
public class PBSF2StandaloneInstallServiceProcessorAssembly70 extends TextOnlyDataBean {

	/**
	 * PBSF2StandaloneInstallServiceProcessorAssembly70 default constructor.
	 */
	public PBSF2StandaloneInstallServiceProcessorAssembly70() {
		super();
	}

	/**
	 * Override methods in parent class
	 */
	public void load() {
		super.load();
		// The text key leaves out the Standalone prefix, so this panel shows the
		// SF2InstallServiceProcessorAssembly70 entry.
		setText(getString("SF2InstallServiceProcessorAssembly70.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
