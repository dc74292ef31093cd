/*
 * Fills a wide-graphic service panel with the image and text for the PCI I/O backplane removal
 * step, and hides its help and cancel buttons.
 */
package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class PBBandCRemovePCIIOBackplane20 extends TextAndWideGraphicDataBean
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

        setGraphic("com/ibm/hwmca/p/service/images/BandCRemovePCIIOBackplane20.gif");

        // The step text comes from a resource key through the inherited getString.
        setText(getString("_bandc.BandCRemovePCIIOBackplane20.text"));

        hideHelpButton();
        hideCancelButton();
    }

}
