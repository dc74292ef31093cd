/*
 * Fills a wide-graphic service panel for the RIO riser card removal step, with the I/O locations
 * image and the step text followed by the enclosure power-off text; help and cancel are hidden.
 */
package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class PBBandCRemoveRIORiserCardWithPowerOff10 extends TextAndWideGraphicDataBean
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

        // The two strings are concatenated with no separator, so the power-off text follows the
        // riser step text directly.
        setText(getString("_bandc.BandCRemoveRIORiserCard10.text") + 
		getString("_bandc.EnclosurePowerOff.text"));

        hideHelpButton();
        hideCancelButton();
    }
}
