/*
 * Builds the wide-graphic first panel of the battery removal on the shared bulk power location
 * image.
 */
package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

/**
 * Remove battery , with the power on, step 10.
 */
public class PBSqIHRemoveBatteryWithPowerOn10 extends TextAndWideGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SqIHBulkPowerLocations.gif");
		// The step text is followed directly by the common do-not-power-off note, with nothing
		// between them.
		setText(getString("_squadih.SqIHRemoveBattery10.text") + getString("DoNotPowerOff.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
