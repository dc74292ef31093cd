/*
 * Loads a two-choice radio-button panel with the ButtonPrevious control shown, using the service
 * processor assembly 50 install strings.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * PBSF2RackInstallServiceProcessorAssembly50
 *
 */
public class PBSF2RackInstallServiceProcessorAssembly50 extends TextAndRadiobuttonGroupDataBean {
	
	public void load() {
		super.load();
		// The keys have no Rack prefix, so the wording matches any other panel that reads the
		// SF2InstallServiceProcessorAssembly50 keys.
		setText(getString("SF2InstallServiceProcessorAssembly50.text"));
		showControl("ButtonPrevious");
		setButtongroupTitle(getString("SF2InstallServiceProcessorAssembly50RBG.text"));		
		setRadioButton1Title(getString("SF2InstallServiceProcessorAssembly50.selection1.text"));
		setRadioButton2Title(getString("SF2InstallServiceProcessorAssembly50.selection2.text"));
	}

}
