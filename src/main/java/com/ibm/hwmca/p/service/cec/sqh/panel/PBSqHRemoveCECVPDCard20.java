/*
 * Sets up a text-and-graphic panel whose image and text key both use the SqHRemoveCECVPDCard20
 * name, and hides the help and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHRemoveCECVPDCard20 extends TextAndGraphicDataBean {

        public void load() {
        super.load();
        setGraphic("com/ibm/hwmca/p/service/images/SqHRemoveCECVPDCard20.gif");
        setText(getString("_squadh.SqHRemoveCECVPDCard20.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
