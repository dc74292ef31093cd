package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

/**
 * <p>
 * This panel presents a wide graphic and instructions for a step of installing a UEPO.
 * </p>
 */
public class PBBPAInstallUEPO30 extends TextAndWideGraphicDataBean  {

    public void load() {
        super.load();

        // This step extends the wide-graphic bean, unlike steps 10 and 20 of the UEPO install.
        setGraphic("com/ibm/hwmca/xfw/service/images/BPAInstallUEPO30.gif");

        setText(getString("_bpa.BPAInstallUEPO30.text"));

        hideHelpButton();
        hideCancelButton();
    }

}
