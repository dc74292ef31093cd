package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

/**
 * Placeholder step for removing the PU Cage with power off
 */
public class PBSqHRemovePUCageWithPowerOff10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		// Wide bean showing the same PU Book step 20 image as both cage steps.
		setGraphic("com/ibm/hwmca/p/service/images/SqHRemovePUBook20.gif");
		setText("This panel needs fixing!");
		hideHelpButton();
		hideCancelButton();
	}
}
