package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * <p>
 * This panel presents a graphic and instructions for installing a BPE.
 * </p>
 */
public class PBBPAInstallBPE10 extends TextAndGraphicDataBean {
    /*
     * This method sets the BPE graphic and the instruction text.
     */
    public void load()  {
        super.load();

        // The BPE removal panel uses the same graphic, so replacing the file changes both.
        setGraphic("com/ibm/hwmca/xfw/service/images/BPARemoveInstallBPE.gif");

        setText(getString("_bpa.BPAInstallBPE10.text"));

        hideHelpButton();
        hideCancelButton();
    }

}
