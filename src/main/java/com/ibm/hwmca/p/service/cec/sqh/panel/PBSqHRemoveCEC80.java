/*
 * Sets up a text-and-graphic panel whose image and text key both use the SqHRemoveCEC80 name, and
 * hides the help and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHRemoveCEC80 extends TextAndGraphicDataBean {

        public void load() {
        super.load();
        setGraphic("com/ibm/hwmca/p/service/images/SqHRemoveCEC80.gif");
        setText(getString("_squadh.SqHRemoveCEC80.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
