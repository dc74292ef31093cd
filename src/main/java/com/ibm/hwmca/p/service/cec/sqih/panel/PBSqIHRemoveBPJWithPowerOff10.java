/*
 * Builds the wide-graphic first panel of this removal on the bulk power location image that the
 * battery and DCA first panels share.
 */
package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

/**
 * Remove BPJ , with the power off, step 10.
 */
public class PBSqIHRemoveBPJWithPowerOff10 extends TextAndWideGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SqIHBulkPowerLocations.gif");
		// The step text and the common managed-system power-off note are joined with no separator,
		// so any spacing between them must come from the resources.
		setText(getString("_squadih.SqIHRemoveBPJ10.text") + getString("_squadh.ManagedSystemPowerOffFromHmc.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
