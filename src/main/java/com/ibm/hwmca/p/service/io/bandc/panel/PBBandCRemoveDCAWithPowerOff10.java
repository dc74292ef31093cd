package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

/**
 * Text bean for removing a BandC DCA when enclosure power-off is required
 * to replace the FRU.
 *
 */
public class PBBandCRemoveDCAWithPowerOff10 extends TextAndWideGraphicDataBean{

	public void load ()
	{
		super.load ();
		setGraphic("com/ibm/hwmca/p/service/images/BandCPowerLocations.gif");
		// Shares the DCA removal text with PBBandCRemoveDCAWithPowerOn10; only the appended power
		// instruction differs.
		setText(getString("_bandc.BandCRemoveDCA10.text") + getString("_bandc.EnclosurePowerOff.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
