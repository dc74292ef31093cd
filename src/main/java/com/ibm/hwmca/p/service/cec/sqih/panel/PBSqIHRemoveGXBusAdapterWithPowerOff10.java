/*
 * Builds the wide-graphic first panel of the GX bus adapter removal on the shared top location
 * image.
 */
package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

/**
 * Remove GX bus adapter , with the power off, step 10.
 */
public class PBSqIHRemoveGXBusAdapterWithPowerOff10 extends TextAndWideGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SqIHTopLocations.gif");
		// The step text and the common power-off note are concatenated directly, so the resources
		// must carry any spacing between them.
		setText(getString("_squadih.SqIHRemoveGXBusAdapter10.text") + getString("_squadh.ManagedSystemPowerOffFromHmc.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
