/*
 * Fills a text-and-graphic service panel with the PCI card removal image and the text for this
 * step, and hides its help and cancel buttons.
 */
package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBBandCRemovePCICard25 extends TextAndGraphicDataBean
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

        // Uses the same image as PBBandCRemovePCICard20; only the text key differs between the two
        // panels.
        setGraphic("com/ibm/hwmca/p/service/images/BandCRemovePCICard20.gif");

        setText(getString("_bandc.BandCRemovePCICard25.text"));

        hideHelpButton();
        hideCancelButton();
    }
}
