package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

/**
 * Text bean for removing a BandC DCA when no enclosure power-off is required
 * to replace the FRU.
 *
 */
public class PBBandCRemoveDCAWithPowerOn10 extends TextAndWideGraphicDataBean{

	public void load ()
	{
		super.load ();
		setGraphic("com/ibm/hwmca/p/service/images/BandCPowerLocations.gif");
		// Same base text and graphic as the power-off variant, followed by the do-not-power-off
		// text, whose key is unprefixed.
		setText(getString("_bandc.BandCRemoveDCA10.text") + getString("DoNotPowerOff.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
