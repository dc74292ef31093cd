/*
 * Loads a two-choice radio-button panel with the ButtonPrevious control shown, using the service
 * processor assembly 40 install strings.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * PBSF2RackInstallServiceProcessorAssembly40
 *
 */
public class PBSF2RackInstallServiceProcessorAssembly40 extends TextAndRadiobuttonGroupDataBean {
	
	public void load() {
		super.load();
		// The keys have no Rack prefix, so the wording matches any other panel that reads the
		// SF2InstallServiceProcessorAssembly40 keys.
		setText(getString("SF2InstallServiceProcessorAssembly40.text"));
		showControl("ButtonPrevious");
		setButtongroupTitle(getString("SF2InstallServiceProcessorAssembly40RBG.text"));		
		setRadioButton1Title(getString("SF2InstallServiceProcessorAssembly40.selection1.text"));
		setRadioButton2Title(getString("SF2InstallServiceProcessorAssembly40.selection2.text"));
	}

}
