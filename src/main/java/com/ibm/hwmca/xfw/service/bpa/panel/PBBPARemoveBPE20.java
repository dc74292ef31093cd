package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * <p>
 * This panel presents a graphic and instructions for removing a BPE.<p>
 */
public class PBBPARemoveBPE20 extends TextAndGraphicDataBean {
    /*
     * This method displays the graphic besides the instructions for removing one BPE.
     */
    public void load()  {
        super.load();

        // This panel shares its graphic with PBBPAInstallBPE10, while the power-on and power-off
        // BPE panels show the location overview.
        setGraphic("com/ibm/hwmca/xfw/service/images/BPARemoveInstallBPE.gif");

        setText(getString("_bpa.BPARemoveBPE20.text"));

        hideHelpButton();
        hideCancelButton();
    }

}
