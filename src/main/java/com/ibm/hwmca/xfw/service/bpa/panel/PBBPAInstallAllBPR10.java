package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * <p>
 * This panel presents a graphic and instructions for installing all the BPRs.
 * </p>
 */
public class PBBPAInstallAllBPR10 extends TextAndGraphicDataBean  {

    public void load() {
        super.load();

        // This graphic is shared with the single-BPR install panel and the remove-all-BPRs panel.
        setGraphic("com/ibm/hwmca/xfw/service/images/BPARemoveInstallBPR.gif");

        setText(getString("_bpa.BPAInstallAllBPR10.text"));

        hideHelpButton();
        hideCancelButton();
    }
}
