/*
 * Shows the PCI I/O backplane install image, with text built from two localized strings.
 */
package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Instructions for installing a PCI I/O Backplane.
 * 
 */
public class PBBandCInstallPCIIOBackplane10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();
		setGraphic("com/ibm/hwmca/p/service/images/BandCInstallPCIIOBackplane10.gif");
		// The backplane instructions come first, and the managed-system power-off text is appended
		// directly after them.
		setText(getString("_bandc.BandCInstallPCIIOBackplane10.text")+getString("ManagedSystemPowerOffFromHmc.text"));
		hideHelpButton();
		hideCancelButton();		
	}
}
