package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

/**
 *  This step tells the user where to locate the node for the memory to remove, with the managed system powered off.
 */
public class PBSqHRemoveMemoryWithPowerOff10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/hwmca/p/service/images/SqHNodeLocations.gif");
		// The step text and power-off notice are joined with no separator, so any spacing must be
		// in the strings.
		setText(getString("_squadh.SqHRemoveMemory10.text") + getString("_squadh.ManagedSystemPowerOffFromHmc.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
