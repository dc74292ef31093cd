package com.ibm.hwmca.p.service.isolate.panel;

import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * First panel of a bulk power isolation procedure: the partitions are deactivated and the system
 * powered off before the isolation starts (first choice), or the isolation is delayed.
 */
public class PBCommonDeactivateAndPowerOff extends TextAndRadiobuttonGroupDataBean {

	public void load() {
		super.load();

		setText(getString("_squadiso.CommonDeactivateAndPowerOff.text"));
		setButtongroupTitle(getString("_common.selectanaction.text"));
		setRadioButton1Title(getString("_squadiso.CommonDeactivateAndPowerOff.selection1.text"));
		setRadioButton2Title(getString("_squadiso.CommonDeactivateAndPowerOff.selection2.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
