/*
 * Shows the DCA install image beside its localized instruction text, with help and cancel hidden.
 */
package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install a DCA.
 */

public class PBBandCInstallDCA10 extends TextAndGraphicDataBean {

	public void load() {
		// The base bean loads first; the graphic and text are then set on top of it.
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/BandCInstallDCA10.gif");
		setText(getString("_bandc.BandCInstallDCA10.text"));
		hideHelpButton();
		hideCancelButton();

	}
}
