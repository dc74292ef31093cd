/*
 * Sets the power supply redundancy image and text after the base load and hides Help and Cancel.
 * Unlike most of these panels, it also disables the Previous button, so the user cannot step back
 * from here.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Redundancy check power supply, step 10.
 */
public class PBSF2RedundancyCheckPowerSupply10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RedundancyCheckPowerSupply10.gif");
		setText(getString("SF2RedundancyCheckPowerSupply10.text"));
		hideHelpButton();
		hideCancelButton();
		disablePreviousButton();
	}
}
