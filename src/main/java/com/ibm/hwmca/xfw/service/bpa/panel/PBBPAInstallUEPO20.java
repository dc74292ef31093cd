package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * <p>
 * This panel presents a graphic and instructions for a step of installing a UEPO.
 * </p>
 */
public class PBBPAInstallUEPO20 extends TextAndGraphicDataBean  {

    public void load() {
        super.load();

        // Only the graphic and the text key differ from the step 10 panel.
        setGraphic("com/ibm/hwmca/xfw/service/images/BPAInstallUEPO20.gif");

        setText(getString("_bpa.BPAInstallUEPO20.text"));

        hideHelpButton();
        hideCancelButton();
    }

}
