/*
 * Fills a text-and-graphic service panel for the PCI I/O backplane removal step, and hides its
 * help and cancel buttons.
 */
package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBBandCRemovePCIIOBackplane12 extends TextAndGraphicDataBean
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

        // The image path is MLRackRemovePCICard20.gif, while the text key below is the backplane
        // one.
        setGraphic("com/ibm/hwmca/p/service/images/MLRackRemovePCICard20.gif");

        // The step text comes from a resource key through the inherited getString.
        setText(getString("_bandc.BandCRemovePCIIOBackplane12.text"));

        hideHelpButton();
        hideCancelButton();
    }

}
