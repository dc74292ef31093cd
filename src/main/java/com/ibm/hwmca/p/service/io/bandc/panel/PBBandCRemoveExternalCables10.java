/*
 * Shows the external cable removal text over the RIO locations image that
 * PBBandCInstallExternalCables10 also uses. Help and cancel are hidden.
 */
package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Removing External Cables Text.
 * 
 */
public class PBBandCRemoveExternalCables10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();
		setGraphic("com/ibm/hwmca/p/service/images/BandCRIOLocations.gif");
		setText(getString("RemoveExternalCables10.text"));
		hideHelpButton();
		hideCancelButton();

	}
}
