package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * <p>
 * This panel presents a step of installing a BPR, with a graphic of turning the BPR on.
 * </p>
 */
public class PBBPAInstallBPR14 extends TextAndGraphicDataBean {
    /*
     * This method sets the BPR on graphic and the instruction text.
     */
    public void load()  {
        super.load();

        // The removal step PBBPARemoveBPR12 uses BPATurnBPROff10.gif in place of this graphic.
        setGraphic("com/ibm/hwmca/xfw/service/images/BPATurnBPROn10.gif");

        setText(getString("_bpa.BPAInstallBPR14.text"));

        hideHelpButton();
        hideCancelButton();
    }

}
