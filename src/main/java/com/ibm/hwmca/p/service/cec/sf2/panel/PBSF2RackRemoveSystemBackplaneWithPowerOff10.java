/*
 * Uses the shared locations image instead of a step image. The text is the backplane text followed
 * directly by the ManagedSystemPowerOffFromHmc text, with no separator added, and the Help and
 * Cancel buttons are hidden.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove system backplane , with the power off, step 10.
 */
public class PBSF2RackRemoveSystemBackplaneWithPowerOff10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackLocations.gif");
		setText(getString("SF2RemoveSystemBackplaneWithPowerOff10.text") + getString("ManagedSystemPowerOffFromHmc.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
