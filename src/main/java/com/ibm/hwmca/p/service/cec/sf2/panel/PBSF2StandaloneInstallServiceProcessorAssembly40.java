/*
 * Sets up the next two-choice selection panel in the standalone service processor assembly
 * install. load runs the parent setup, then fills the text, the group title and both radio labels
 * from keys prefixed SF2StandaloneInstallServiceProcessorAssembly40.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * PBSF2StandaloneInstallServiceProcessorAssembly40 class:
 * Selection panel for installing the Service Processor Assembly.
 */
public class PBSF2StandaloneInstallServiceProcessorAssembly40 extends TextAndRadiobuttonGroupDataBean {

	/**
	 * PBSF2StandaloneInstallServiceProcessorAssembly40 default constructor.
	 */
	public PBSF2StandaloneInstallServiceProcessorAssembly40() {
		super();
	}

	/**
	 * Override methods in parent class
	 */
	public void load() {
		super.load();
		setText(getString("SF2StandaloneInstallServiceProcessorAssembly40.text"));
		// Hides the FRU info group and shows the Previous button, so the user can step back from
		// this choice.
		hideControl("FruInfoGroup");
		showControl("ButtonPrevious");
		setButtongroupTitle(getString("SF2StandaloneInstallServiceProcessorAssembly40RBG.text"));
		setRadioButton1Title(getString("SF2StandaloneInstallServiceProcessorAssembly40.selection1.text"));
		setRadioButton2Title(getString("SF2StandaloneInstallServiceProcessorAssembly40.selection2.text"));
	}
}
