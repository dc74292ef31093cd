/*
 * Shows enclosure removal over the enclosure locations image. The text appends the managed-system
 * power-off instructions to the removal text.
 */
package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Removing Enclosure Text with Enclosure Power Off.
 * 
 */
public class PBBandCRemoveEnclosureWithPowerOff10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/BandCEnclosureLocations.gif");
		setText(getString("_bandc.BandCRemoveEnclosure10.text") + getString("_squadh.ManagedSystemPowerOffFromHmc.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
