package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * <p>
 * This panel presents a graphic and instructions for installing a BPC.
 * </p>
 */
public class PBBPAInstallBPC10 extends TextAndGraphicDataBean {
    /*
     * This method sets the BPC graphic and the instruction text.
     */
    public void load()  {
        super.load();

        // The BPC removal panel uses the same graphic, so replacing the file changes both.
        setGraphic("com/ibm/hwmca/xfw/service/images/BPARemoveInstallBPC.gif");

        setText(getString("_bpa.BPAInstallBPC10.text"));

        hideHelpButton();
        hideCancelButton();
    }

}
