/*
 * Fills a wide-graphic service panel for the PCI I/O backplane removal step, with the I/O
 * locations image and the step text followed by the do-not-power-off text; help and cancel are
 * hidden.
 */
package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class PBBandCRemovePCIIOBackplaneWithPowerOn10 extends TextAndWideGraphicDataBean
{

   /**
     ********************************************************************************
     *                                                                              *
     * Method: load                                                                 *
     *                                                                              *
     *     Method load of DataBean interface.                                       *
     *                                                                              *
     ********************************************************************************
     */
    public void load()
    { 
        super.load();

        setGraphic("com/ibm/hwmca/p/service/images/BandCIOLocations.gif");

        // The two strings are joined with no separator, so the do-not-power-off text follows the
        // backplane step text directly.
        setText(getString("_bandc.BandCRemovePCIIOBackplane10.text") + 
		getString("DoNotPowerOff.text"));

        hideHelpButton();
        hideCancelButton();
    }

}
