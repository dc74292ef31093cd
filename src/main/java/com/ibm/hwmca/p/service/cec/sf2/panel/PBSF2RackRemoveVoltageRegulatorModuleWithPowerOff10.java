/*
 * Loads a panel over the system board locations image whose text is the voltage regulator module
 * power-off message followed by the shared HMC power-off message, with help and cancel hidden.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * PBSF2RackRemoveVoltageRegulatorModuleWithPowerOff10
 *
 */
public class PBSF2RackRemoveVoltageRegulatorModuleWithPowerOff10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();
		setGraphic("com/ibm/hwmca/p/service/images/SF2RackSystemBoardLocations.gif");
		setText(getString("SF2RemoveVoltageRegulatorModuleWithPowerOff10.text") + getString("ManagedSystemPowerOffFromHmc.text"));
		hideHelpButton();
		hideCancelButton();
	}
	
}
