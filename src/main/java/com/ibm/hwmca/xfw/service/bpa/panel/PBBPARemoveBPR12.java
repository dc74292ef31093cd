package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * <p>
 * This panel presents a step of removing a BPR, with a graphic of turning the BPR off.
 * </p>
 */
public class PBBPARemoveBPR12 extends TextAndGraphicDataBean {
    /*
     * This method displays the graphic and instructions for removing a single BPR.
     */
    public void load()  {
        super.load();

        // This step uses the BPR off graphic, while PBBPAInstallBPR14 uses the matching on graphic
        // for installation.
        setGraphic("com/ibm/hwmca/xfw/service/images/BPATurnBPROff10.gif");

        setText(getString("_bpa.BPARemoveBPR12.text"));

        hideHelpButton();
        hideCancelButton();
    }

}
