package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * <p>
 * This panel presents a graphic and instructions for installing a BPF.
 * </p>
 */
public class PBBPAInstallBPF10 extends TextAndGraphicDataBean {
    /*
     * This method sets the BPF graphic and the instruction text.
     */
    public void load()  {
        super.load();

        // The BPF removal panel uses the same graphic, so replacing the file changes both.
        setGraphic("com/ibm/hwmca/xfw/service/images/BPARemoveInstallBPF.gif");

        setText(getString("_bpa.BPAInstallBPF10.text"));

        hideHelpButton();
        hideCancelButton();
    }

}
