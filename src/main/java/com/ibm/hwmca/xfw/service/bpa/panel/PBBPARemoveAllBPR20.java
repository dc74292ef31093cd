package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * <p>
 * This panel presents a graphic and instructions for removing all the BPRs.<p>
 */
public class PBBPARemoveAllBPR20 extends TextAndGraphicDataBean {
    /*
     * This method displays the graphic besides the instructions for removing all BPRs
     */
    public void load()  {
        super.load();

        // The same graphic serves the BPR install panels, while the single-BPR removal steps use
        // other graphics.
        setGraphic("com/ibm/hwmca/xfw/service/images/BPARemoveInstallBPR.gif");

        setText(getString("_bpa.BPARemoveAllBPR20.text"));

        hideHelpButton();
        hideCancelButton();
    }

}
