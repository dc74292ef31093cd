package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * <p>
 * This panel presents a graphic and instructions for a step of installing a UEPO.
 * </p>
 */
public class PBBPAInstallUEPO10 extends TextAndGraphicDataBean  {

    public void load() {
        super.load();

        // Steps 10 and 20 of the UEPO install use the standard graphic bean, while step 30 uses
        // the wide one.
        setGraphic("com/ibm/hwmca/xfw/service/images/BPAInstallUEPO10.gif");

        setText(getString("_bpa.BPAInstallUEPO10.text"));

        hideHelpButton();
        hideCancelButton();
    }

}
