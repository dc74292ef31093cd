/*
 * Builds the wide-graphic first panel of the PCI card removal on the shared top location image.
 */
package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

/**
 * Remove PCI card , with the power on, step 10.
 */
public class PBSqIHRemovePCICardWithPowerOn10 extends TextAndWideGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SqIHTopLocations.gif");
		// The step text is followed directly by the common do-not-power-off note, with nothing
		// between them.
		setText(getString("_squadih.SqIHRemovePCICard10.text") + getString("DoNotPowerOff.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
