/*
 * Fills a two-choice confirmation panel with a verification message, the shared answer-prompt
 * title and two radio-button labels, and hides its help and cancel buttons.
 */
package com.ibm.hwmca.p.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;

public class PBBPAConfirmPowerOff extends TextAndRadiobuttonGroupDataBean {

public void load() {
	super.load();
	setText(getString("VerifyPowerOff.text"));
	setButtongroupTitle(getString("_common.selectananswer.text"));
	setRadioButton1Title(getString("PowerOffSelect.selection1.text"));
	setRadioButton2Title(getString("PowerOffSelect.selection2.text"));
	hideHelpButton();
	hideCancelButton();
}

}
