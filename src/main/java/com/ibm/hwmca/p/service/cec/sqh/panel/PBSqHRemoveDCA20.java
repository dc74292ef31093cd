/*
 * Sets up a text-and-graphic panel pairing the shared SqHRemoveInstallDCA image with the
 * SqHRemoveDCA20 text, and hides help and cancel.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHRemoveDCA20 extends TextAndGraphicDataBean {

        public void load() {
        super.load();
        setGraphic("com/ibm/hwmca/p/service/images/SqHRemoveInstallDCA.gif");
        setText(getString("_squadh.SqHRemoveDCA20.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
