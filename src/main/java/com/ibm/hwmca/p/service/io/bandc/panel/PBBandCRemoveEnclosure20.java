/*
 * Shows the enclosure removal text with the image shared by PBBandCInstallEnclosure10. Help and
 * cancel are hidden.
 */
package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Removing Enclosure Text.
 * 
 */
public class PBBandCRemoveEnclosure20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/BandCRemoveInstallEnclosure.gif");
		setText(getString("_bandc.BandCRemoveEnclosure20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
