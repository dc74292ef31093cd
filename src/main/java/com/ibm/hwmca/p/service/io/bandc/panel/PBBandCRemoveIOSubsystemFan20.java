/*
 * Fills a text-and-graphic service panel with the image and text for the fan removal step, and
 * hides its help and cancel buttons.
 */
package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBBandCRemoveIOSubsystemFan20 extends TextAndGraphicDataBean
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
        // The superclass load runs before the panel-specific settings below are applied.
        super.load();

        setGraphic("com/ibm/hwmca/p/service/images/BandCRemoveIOSubsystemFan20.gif");

        // The text is looked up by key through the inherited getString rather than held as a
        // literal.
        setText(getString("_bandc.BandCRemoveIOSubsystemFan20.text"));

        hideHelpButton();
        hideCancelButton();
    }

}
