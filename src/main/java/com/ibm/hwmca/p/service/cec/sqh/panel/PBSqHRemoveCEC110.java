/*
 * Sets up a text-and-graphic panel whose image and text key both use the SqHRemoveCEC110 name, and
 * hides the help and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHRemoveCEC110 extends TextAndGraphicDataBean {

        public void load() {
        super.load();
        setGraphic("com/ibm/hwmca/p/service/images/SqHRemoveCEC110.gif");
        setText(getString("_squadh.SqHRemoveCEC110.text"));
        hideHelpButton();
        hideCancelButton();
    }

}
