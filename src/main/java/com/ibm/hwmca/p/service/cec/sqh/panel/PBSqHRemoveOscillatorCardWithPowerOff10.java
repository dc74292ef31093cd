package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

/**
 * Remove the oscillator card with the managed system powered off
 */
public class PBSqHRemoveOscillatorCardWithPowerOff10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		// The locations image is shared with the PU Book and rear MSA location steps.
		setGraphic("com/ibm/hwmca/p/service/images/SqHCECLocations.gif");
		setText(getString("_squadh.SqHRemoveOscillatorCard10.text") + getString("_squadh.ManagedSystemPowerOffFromHmc.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
