package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * <p>
 * This panel presents a graphic and instructions for installing a BPR.
 * </p>
 */
public class PBBPAInstallBPR10 extends TextAndGraphicDataBean {
    /*
     * This method sets the BPR graphic and the instruction text.
     */
    public void load()  {
        super.load();

        // The install-all and remove-all BPR panels share this graphic, so replacing the file
        // changes all three.
        setGraphic("com/ibm/hwmca/xfw/service/images/BPARemoveInstallBPR.gif");

        setText(getString("_bpa.BPAInstallBPR10.text"));

        hideHelpButton();
        hideCancelButton();
    }

}
