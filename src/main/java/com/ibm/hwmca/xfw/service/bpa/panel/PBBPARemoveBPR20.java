/*
 * After the parent load, sets one image path and one text looked up by key, then hides the help
 * and cancel buttons.
 */
package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBBPARemoveBPR20 extends TextAndGraphicDataBean {
    public void load() {
        super.load();
        setGraphic("com/ibm/hwmca/xfw/service/images/BPARemoveInstallBPR.gif");
        setText(getString("_bpa.BPARemoveBPR20.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
