/*
 * Fills a wide-graphic service panel for the PCI I/O backplane removal step, with the I/O
 * locations image and the step text followed by a power-off text; help and cancel are hidden.
 */
package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class PBBandCRemovePCIIOBackplaneWithPowerOff10 extends TextAndWideGraphicDataBean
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

        // The second key comes from the _squadh group rather than _bandc. The two strings are
        // joined with no separator.
        setText(getString("_bandc.BandCRemovePCIIOBackplane10.text") + 
		getString("_squadh.ManagedSystemPowerOffFromHmc.text"));

        hideHelpButton();
        hideCancelButton();
    }

}
