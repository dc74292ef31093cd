package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * PBVoltageRegulatorModuleSelect class:
 * Selection panel for the voltage regulator module.
 */
public class PBVoltageRegulatorModuleSelect extends TextAndRadiobuttonGroupDataBean {

	/**
	 * PBVoltageRegulatorModuleSelect default constructor.
	 */
	public PBVoltageRegulatorModuleSelect() {
		super();
	}

	/**
	 * Override methods in parent class
	 */
	public void load() {
		super.load();
		setText(getString("VoltageRegulatorModuleSelect.text"));
		// Previous stays available, and the selection is read as the first or second radio button.
		showControl("ButtonPrevious");
		setButtongroupTitle(getString("VoltageRegulatorModuleSelectRBG.text"));
		setRadioButton1Title(getString("VoltageRegulatorModuleSelect.selection1.text"));
		setRadioButton2Title(getString("VoltageRegulatorModuleSelect.selection2.text"));
	}
}
