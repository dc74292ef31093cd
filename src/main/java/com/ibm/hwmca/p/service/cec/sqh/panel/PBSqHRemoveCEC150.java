/*
 * Sets up a text-and-graphic panel whose image and text key both use the SqHRemoveCEC150 name, and
 * hides the help and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHRemoveCEC150 extends TextAndGraphicDataBean {

        public void load() {
        super.load();
        setGraphic("com/ibm/hwmca/p/service/images/SqHRemoveCEC150.gif");
        setText(getString("_squadh.SqHRemoveCEC150.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
