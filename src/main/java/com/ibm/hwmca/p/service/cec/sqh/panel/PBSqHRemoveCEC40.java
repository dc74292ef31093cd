/*
 * Sets up a text-and-graphic panel that pairs the SqHRemoveInstallDCA image with the
 * SqHRemoveCEC40 text, and hides the help and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHRemoveCEC40 extends TextAndGraphicDataBean {

        public void load() {
        super.load();
        setGraphic("com/ibm/hwmca/p/service/images/SqHRemoveInstallDCA.gif");
        setText(getString("_squadh.SqHRemoveCEC40.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
