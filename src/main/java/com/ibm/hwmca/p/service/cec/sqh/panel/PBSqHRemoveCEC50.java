/*
 * Sets up a text-and-graphic panel that pairs the SqHRemoveInstallDCAFiller image with the
 * SqHRemoveCEC50 text, and hides help and cancel.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHRemoveCEC50 extends TextAndGraphicDataBean {

        public void load() {
        super.load();
        setGraphic("com/ibm/hwmca/p/service/images/SqHRemoveInstallDCAFiller.gif");
        setText(getString("_squadh.SqHRemoveCEC50.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
