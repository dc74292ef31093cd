/*
 * Sets up a text-and-graphic panel that pairs the SqHRemoveFSPCard20 image with the SqHRemoveCEC20
 * text, and hides the help and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHRemoveCEC20 extends TextAndGraphicDataBean {

        public void load() {
        super.load();
        setGraphic("com/ibm/hwmca/p/service/images/SqHRemoveFSPCard20.gif");
        setText(getString("_squadh.SqHRemoveCEC20.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
