/*
 * Sets up a text-and-graphic panel that pairs the SqHRemoveInstallPUBookFiller image with the
 * SqHRemoveCEC90 text, and hides the help and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHRemoveCEC90 extends TextAndGraphicDataBean {

        public void load() {
        super.load();
        setGraphic("com/ibm/hwmca/p/service/images/SqHRemoveInstallPUBookFiller.gif");
        setText(getString("_squadh.SqHRemoveCEC90.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
