/*
 * Disk-unit install step 25 shows its picture and text, with the Help and Cancel buttons hidden.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install disk unit, step 25.
 */
public class PBMLRackInstallDiskUnit25 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackInstallDiskUnit25.gif");
		// The text key has no Rack, unlike the picture name.
		setText(getString("MLInstallDiskUnit25.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
