package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

/**
 * Remove the rear MSA with the managed system powered off
 */
public class PBSqHRemoveRearMSAWithPowerOff10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/hwmca/p/service/images/SqHCECLocations.gif");
		// Same step key as the power-on variant; only the appended notice differs between them.
		setText(getString("_squadh.SqHRemoveRearMSA10.text") + getString("_squadh.ManagedSystemPowerOffFromHmc.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
