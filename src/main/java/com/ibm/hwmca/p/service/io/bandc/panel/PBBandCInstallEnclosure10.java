/*
 * Shows the enclosure install panel with localized text, using the image shared with enclosure
 * removal. Help and cancel are hidden.
 */
package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install a B&C enclosure
 */
public class PBBandCInstallEnclosure10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();
		setGraphic("com/ibm/hwmca/p/service/images/BandCRemoveInstallEnclosure.gif");
		setText(getString("_bandc.BandCInstallEnclosure10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
