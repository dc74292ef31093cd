/*
 * Builds the wide-graphic first panel of the I/O unit removal on the shared top location image.
 */
package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

/**
 * Remove I/O unit , with the power off, step 10.
 */
public class PBSqIHRemoveIOUnitWithPowerOff10 extends TextAndWideGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SqIHTopLocations.gif");
		// The step text is directly followed by the common managed-system power-off note; spacing
		// between them must come from the resources.
		setText(getString("_squadih.SqIHRemoveIOUnit10.text") + getString("_squadh.ManagedSystemPowerOffFromHmc.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
