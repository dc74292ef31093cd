/*
 * Fills a wide-graphic service panel for the fan removal step, with the power locations image and
 * the step text followed by the enclosure power-off text; help and cancel are hidden.
 */
package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class PBBandCRemoveIOSubsystemFanWithPowerOff10 extends TextAndWideGraphicDataBean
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

        setGraphic("com/ibm/hwmca/p/service/images/BandCPowerLocations.gif");

        // The two looked-up strings are joined with no separator, so the power-off text follows
        // the fan step text directly.
        setText(getString("_bandc.BandCRemoveIOSubsystemFan10.text") + 
		getString("_bandc.EnclosurePowerOff.text"));

        hideHelpButton();
        hideCancelButton();
    }
}
