/*
 * Loads a two-choice radio-button panel whose text, group title and both choice labels come from
 * SCSIMediaDeviceCheck resource keys.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 *PBSCSIMediaDeviceCheck
 *
 */
public class PBSCSIMediaDeviceCheck extends TextAndRadiobuttonGroupDataBean {
	
	public void load() {
		super.load();
		setText(getString("SCSIMediaDeviceCheck.text"));
		// Shows the ButtonPrevious control and leaves help and cancel as the base class sets them.
		showControl("ButtonPrevious");
		setButtongroupTitle(getString("SCSIMediaDeviceCheckRBG.text"));		
		setRadioButton1Title(getString("SCSIMediaDeviceCheck.selection1.text"));
		setRadioButton2Title(getString("SCSIMediaDeviceCheck.selection2.text"));
	}

}
