package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * <p>
 * This panel presents a graphic and instructions for installing all the BPDs.
 * </p>
 */
public class PBBPAInstallAllBPD10 extends TextAndGraphicDataBean  {

    public void load() {
        super.load();

        // This graphic is shared with the single-BPD install panel and both BPD removal panels.
        setGraphic("com/ibm/hwmca/xfw/service/images/BPARemoveInstallBPD.gif");

        setText(getString("_bpa.BPAInstallAllBPD10.text"));

        hideHelpButton();
        hideCancelButton();
    }
}
