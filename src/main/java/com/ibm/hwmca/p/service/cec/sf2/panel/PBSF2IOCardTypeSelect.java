/*
 * Loads a two-choice radio-button panel for I/O card type, with text, group title and labels from
 * SF2IOCardTypeSelect resource keys.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * PBSF2IOCardTypeSelect
 */
public class PBSF2IOCardTypeSelect extends TextAndRadiobuttonGroupDataBean {
	
	public void load() {
		super.load();
		setText(getString("SF2IOCardTypeSelect.text"));
		// Shows the ButtonPrevious control, unlike the graphic panels here, which hide help and
		// cancel instead.
		showControl("ButtonPrevious");
		setButtongroupTitle(getString("SF2IOCardTypeSelectRBG.text"));		
		setRadioButton1Title(getString("SF2IOCardTypeSelect.selection1.text"));
		setRadioButton2Title(getString("SF2IOCardTypeSelect.selection2.text"));
	}
	
}
