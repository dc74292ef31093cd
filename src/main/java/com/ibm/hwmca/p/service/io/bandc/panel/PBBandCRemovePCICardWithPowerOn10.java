/*
 * Fills a wide-graphic service panel for the PCI card removal step, with the I/O locations image
 * and the step text followed by the do-not-power-off text; help and cancel are hidden.
 */
package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class PBBandCRemovePCICardWithPowerOn10 extends TextAndWideGraphicDataBean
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

        // The step key here is _bandc.BandCRemovePCI10.text, and the two strings are joined with
        // no separator.
        setText(getString("_bandc.BandCRemovePCI10.text") + 
		getString("DoNotPowerOff.text"));

        hideHelpButton();
        hideCancelButton();
    }

}
