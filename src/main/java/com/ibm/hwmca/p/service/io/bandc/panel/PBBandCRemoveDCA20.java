/*
 * Shows the DCA removal image and localized instructions, with help and cancel hidden.
 */
package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Instructions for removing a DCA.
 * 
 */
public class PBBandCRemoveDCA20 extends TextAndGraphicDataBean {

     public void load() {
         // The base bean loads before the graphic and text are set.
         super.load();
         setGraphic("com/ibm/hwmca/p/service/images/BandCRemoveDCA20.gif");
         setText(getString("_bandc.BandCRemoveDCA20.text"));
         hideHelpButton();
         hideCancelButton();
     }
}
