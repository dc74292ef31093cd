package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * <p>
 * This panel presents a step of removing a BPR, with a graphic of turning the IBF off and on.
 * </p>
 */
public class PBBPARemoveBPR14 extends TextAndGraphicDataBean {
    /*
     * This method sets the IBF off/on graphic and the instruction text.
     */
    public void load()  {
        super.load();

        // The same IBF off/on graphic is used by the install step PBBPAInstallBPR12.
        setGraphic("com/ibm/hwmca/xfw/service/images/BPATurnIBFOffOn10.gif");

        setText(getString("_bpa.BPARemoveBPR14.text"));

        hideHelpButton();
        hideCancelButton();
    }

}
