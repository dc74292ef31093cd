package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * <p>
 * This panel presents a graphic and instructions for removing all the BPDs.<p>
 */
public class PBBPARemoveAllBPD20 extends TextAndGraphicDataBean {
    /*
     * This method displays the graphic besides the instructions for removing all BPDs
     */
    public void load()  {
        super.load();

        // The same graphic serves the BPD install panels and the single-BPD removal panel.
        setGraphic("com/ibm/hwmca/xfw/service/images/BPARemoveInstallBPD.gif");

        setText(getString("_bpa.BPARemoveAllBPD20.text"));

        hideHelpButton();
        hideCancelButton();
    }

}
