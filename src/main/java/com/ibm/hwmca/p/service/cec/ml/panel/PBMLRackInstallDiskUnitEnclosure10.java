/*
 * Disk-unit-enclosure install step 10 shows a picture and its text, with no Help or Cancel button.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install disk unit enclosure, step 10.
 */
public class PBMLRackInstallDiskUnitEnclosure10 extends TextAndGraphicDataBean {

	public void load() {
		// The base panel loads before this step's picture, text and buttons are set.
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackInstallDiskUnitEnclosure10.gif");
		setText(getString("MLInstallDiskUnitEnclosure10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
