/*
 * Fills a text-and-graphic service panel with the image and text for the RIO riser card removal
 * step, and hides its help and cancel buttons.
 */
package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBBandCRemoveRIORiserCard20 extends TextAndGraphicDataBean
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
        // The superclass load runs before this panel sets its own graphic, text and buttons.
        super.load();

        setGraphic("com/ibm/hwmca/p/service/images/BandCRemoveRIORiserCard20.gif");

        // The step text comes from a resource key through the inherited getString.
        setText(getString("_bandc.BandCRemoveRIORiserCard20.text"));

        hideHelpButton();
        hideCancelButton();
    }
}
