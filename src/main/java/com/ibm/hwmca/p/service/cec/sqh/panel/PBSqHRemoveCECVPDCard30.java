/*
 * Sets up a text-and-graphic panel whose image and text key both use the SqHRemoveCECVPDCard30
 * name, and hides the help and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHRemoveCECVPDCard30 extends TextAndGraphicDataBean {

        public void load() {
        super.load();
        setGraphic("com/ibm/hwmca/p/service/images/SqHRemoveCECVPDCard30.gif");
        setText(getString("_squadh.SqHRemoveCECVPDCard30.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
