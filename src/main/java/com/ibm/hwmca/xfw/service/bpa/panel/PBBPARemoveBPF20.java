package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * <p>
 * This panel presents a graphic and instructions for removing a BPF.<p>
 */
public class PBBPARemoveBPF20 extends TextAndGraphicDataBean {
    /*
     * This method displays the graphic besides the instructions for removing one BPF.
     */
    public void load()  {
        super.load();

        // This panel shares its graphic with PBBPAInstallBPF10, while the power-on and power-off
        // BPF panels show the location overview.
        setGraphic("com/ibm/hwmca/xfw/service/images/BPARemoveInstallBPF.gif");

        setText(getString("_bpa.BPARemoveBPF20.text"));

        hideHelpButton();
        hideCancelButton();
    }

}
