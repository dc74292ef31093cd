package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * <p>
 * This panel presents a graphic and instructions for removing a BPC.<p>
 */
public class PBBPARemoveBPC20 extends TextAndGraphicDataBean {
    /*
     * This method displays the graphic besides the instructions for removing a BPC.
     */
    public void load()  {
        super.load();

        // This panel shares its graphic with PBBPAInstallBPC10, while the power-on and power-off
        // BPC panels show the location overview.
        setGraphic("com/ibm/hwmca/xfw/service/images/BPARemoveInstallBPC.gif");

        setText(getString("_bpa.BPARemoveBPC20.text"));

        hideHelpButton();
        hideCancelButton();
    }

}
