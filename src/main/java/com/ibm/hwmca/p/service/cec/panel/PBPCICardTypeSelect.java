/*
 * Sets up a query panel that offers three radio-button choices; the question, the group title and
 * each button label come from resource keys, and help, cancel and the FruInfoGroup control are
 * hidden.
 */
package com.ibm.hwmca.p.service.cec.panel;

import com.ibm.hwmca.fw.service.panel.QueryAnd3ButtonGroupDataBean;

/**
 * PCI Card Type Select.
 */
public class PBPCICardTypeSelect extends QueryAnd3ButtonGroupDataBean {

	public void load() {
		super.load();

		setText(getString("PCICardTypeSelect.text"));
		setButtongroupTitle(getString("PCICardTypeSelectRBG.text"));
		setRadioButton1Title(getString("PCICardTypeSelect.selection1.text"));
		setRadioButton2Title(getString("PCICardTypeSelect.selection2.text"));
		setRadioButton3Title(getString("PCICardTypeSelect.selection3.text"));
		hideHelpButton();
		hideCancelButton();
		hideControl("FruInfoGroup");
	}
}
