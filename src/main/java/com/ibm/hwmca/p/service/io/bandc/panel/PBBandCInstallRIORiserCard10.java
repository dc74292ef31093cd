/*
 * Shows the RIO riser card install image with its localized instruction text. Help and cancel are
 * hidden.
 */
package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install a RIO Riser Card.
 */
public class PBBandCInstallRIORiserCard10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/BandCInstallRIORiserCard10.gif");
		setText(getString("_bandc.BandCInstallRIORiserCard10.text"));
		hideHelpButton();
		hideCancelButton();
	}

}
