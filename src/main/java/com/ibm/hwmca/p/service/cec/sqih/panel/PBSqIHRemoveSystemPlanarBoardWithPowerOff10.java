/*
 * Builds the wide-graphic first panel of the system planar board removal on the shared top
 * location image.
 */
package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

/**
 * Remove system planar board , with the power off, step 10.
 */
public class PBSqIHRemoveSystemPlanarBoardWithPowerOff10 extends TextAndWideGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SqIHTopLocations.gif");
		// The step text is directly followed by the common managed-system power-off note; any
		// spacing between them must come from the resources.
		setText(getString("_squadih.SqIHRemoveSystemPlanarBoard10.text") + getString("_squadh.ManagedSystemPowerOffFromHmc.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
