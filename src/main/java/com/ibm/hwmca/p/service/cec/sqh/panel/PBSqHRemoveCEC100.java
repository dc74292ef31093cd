/*
 * Sets up a text-and-graphic panel whose image and text key both use the SqHRemoveCEC100 name, and
 * hides the help and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHRemoveCEC100 extends TextAndGraphicDataBean {

        public void load() {
        super.load();
        setGraphic("com/ibm/hwmca/p/service/images/SqHRemoveCEC100.gif");
        setText(getString("_squadh.SqHRemoveCEC100.text"));
        hideHelpButton();
        hideCancelButton();
    }

}
