/*
 * Sets up a text-and-graphic panel whose image and text key both use the SqHRemoveCECVPDCard40
 * name, and hides the help and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHRemoveCECVPDCard40 extends TextAndGraphicDataBean {

        public void load() {
        super.load();
        setGraphic("com/ibm/hwmca/p/service/images/SqHRemoveCECVPDCard40.gif");
        setText(getString("_squadh.SqHRemoveCECVPDCard40.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
