/*
 * Sets up a text-and-graphic panel that pairs the SqHRemoveInstallLightPanel20 image, also used by
 * the CEC70 panel, with the SqHRemoveCEC60 text, and hides help and cancel.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHRemoveCEC60 extends TextAndGraphicDataBean {

        public void load() {
        super.load();
        setGraphic("com/ibm/hwmca/p/service/images/SqHRemoveInstallLightPanel20.gif");
        setText(getString("_squadh.SqHRemoveCEC60.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
