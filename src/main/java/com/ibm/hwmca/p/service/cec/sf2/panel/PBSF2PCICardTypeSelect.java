/*
 * Loads a two-choice radio-button panel for PCI card type, with text, group title and labels from
 * SF2PCICardTypeSelect resource keys.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * PBSF2PCICardTypeSelect
 */
public class PBSF2PCICardTypeSelect extends TextAndRadiobuttonGroupDataBean {
	
	public void load() {
		super.load();
		setText(getString("SF2PCICardTypeSelect.text"));
		// Shows the ButtonPrevious control, and help and cancel stay as the base class leaves
		// them.
		showControl("ButtonPrevious");
		setButtongroupTitle(getString("SF2PCICardTypeSelectRBG.text"));		
		setRadioButton1Title(getString("SF2PCICardTypeSelect.selection1.text"));
		setRadioButton2Title(getString("SF2PCICardTypeSelect.selection2.text"));
	}
	
}
