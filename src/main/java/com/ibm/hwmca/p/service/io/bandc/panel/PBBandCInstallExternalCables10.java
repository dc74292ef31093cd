/*
 * Shows the external cable attach instructions over the RIO locations image, with help and cancel
 * hidden.
 */
package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Attach the external cables to the I/O enclosure.
 * 
 */
public class PBBandCInstallExternalCables10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/BandCRIOLocations.gif");
		// This key has no _bandc prefix, unlike most keys in these panels.
		setText(getString("InstallExternalCables10.text"));
		hideHelpButton();
		hideCancelButton();

	}
}
