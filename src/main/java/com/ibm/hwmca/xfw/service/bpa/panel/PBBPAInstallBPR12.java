package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * <p>
 * This panel presents a step of installing a BPR, with a graphic of turning the IBF off and on.
 * </p>
 */
public class PBBPAInstallBPR12 extends TextAndGraphicDataBean {
    /*
     * This method sets the IBF off/on graphic and the instruction text.
     */
    public void load()  {
        super.load();

        // The same IBF off/on graphic appears in the BPR removal step PBBPARemoveBPR14.
        setGraphic("com/ibm/hwmca/xfw/service/images/BPATurnIBFOffOn10.gif");

        setText(getString("_bpa.BPAInstallBPR12.text"));

        hideHelpButton();
        hideCancelButton();
    }

}
