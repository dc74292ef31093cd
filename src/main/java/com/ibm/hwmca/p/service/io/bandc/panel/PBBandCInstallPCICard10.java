/*
 * Shows the PCI card install image and its localized instruction text. Help and cancel are hidden
 * on this panel.
 */
package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Instructions for installing a BandC PCI card.
 * 
 */

public class PBBandCInstallPCICard10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();
		setGraphic("com/ibm/hwmca/p/service/images/BandCInstallPCICard10.gif");
		setText(getString("_bandc.BandCInstallPCICard10.text"));

		hideHelpButton();
		hideCancelButton();
	}
}
