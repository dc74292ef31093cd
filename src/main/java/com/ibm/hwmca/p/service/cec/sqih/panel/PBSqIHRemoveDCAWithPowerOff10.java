/*
 * Builds the wide-graphic first panel of the DCA removal on the shared bulk power location image.
 */
package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

/**
 * Remove DCA , with the power off, step 10.
 */
public class PBSqIHRemoveDCAWithPowerOff10 extends TextAndWideGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SqIHBulkPowerLocations.gif");
		// The step text is directly followed by the common power-off note; any spacing between
		// them must come from the resources.
		setText(getString("_squadih.SqIHRemoveDCA10.text") + getString("_squadh.ManagedSystemPowerOffFromHmc.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
