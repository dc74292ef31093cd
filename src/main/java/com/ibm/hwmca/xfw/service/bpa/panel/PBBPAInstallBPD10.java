package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * <p>
 * This panel presents a graphic and instructions for installing a BPD.
 * </p>
 */
public class PBBPAInstallBPD10 extends TextAndGraphicDataBean {
    /*
     * This method sets the BPD graphic and the instruction text.
     */
    public void load()  {
        super.load();

        // The install-all and both removal panels for BPDs share this graphic, so replacing the
        // file changes all four.
        setGraphic("com/ibm/hwmca/xfw/service/images/BPARemoveInstallBPD.gif");

        setText(getString("_bpa.BPAInstallBPD10.text"));

        hideHelpButton();
        hideCancelButton();
    }

}
