package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * <p>
 * This panel presents a graphic and instructions for removing a BPD.<p>
 */
public class PBBPARemoveBPD20 extends TextAndGraphicDataBean {
    /*
     * This method displays the graphic besides the instructions for removing a BPD.
     */
    public void load()  {
        super.load();

        // This is the same graphic as on the BPD install panels and the remove-all-BPDs panel.
        setGraphic("com/ibm/hwmca/xfw/service/images/BPARemoveInstallBPD.gif");

        setText(getString("_bpa.BPARemoveBPD20.text"));

        hideHelpButton();
        hideCancelButton();
    }

}
