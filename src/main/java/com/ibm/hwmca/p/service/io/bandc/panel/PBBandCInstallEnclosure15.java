/*
 * Shows the same image and text key as PBBandCInstallEnclosure10, under a separate panel class,
 * with help and cancel hidden.
 */
package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install a B&C enclosure
 */
public class PBBandCInstallEnclosure15 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/BandCRemoveInstallEnclosure.gif");
		setText(getString("_bandc.BandCInstallEnclosure10.text"));

		hideHelpButton();
		hideCancelButton();
	}
}
