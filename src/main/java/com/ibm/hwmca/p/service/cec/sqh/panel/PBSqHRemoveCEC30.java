/*
 * Sets up a text-and-graphic panel that pairs the SqHRemoveOSCCard20 image with the SqHRemoveCEC30
 * text, and hides the help and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHRemoveCEC30 extends TextAndGraphicDataBean {

        public void load() {
        super.load();
        setGraphic("com/ibm/hwmca/p/service/images/SqHRemoveOSCCard20.gif");
        setText(getString("_squadh.SqHRemoveCEC30.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
