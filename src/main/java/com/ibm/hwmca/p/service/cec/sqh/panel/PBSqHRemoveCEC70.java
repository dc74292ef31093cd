/*
 * Sets up a text-and-graphic panel that pairs the SqHRemoveInstallLightPanel20 image, also used by
 * the CEC60 panel, with the SqHRemoveCEC70 text, and hides help and cancel.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHRemoveCEC70 extends TextAndGraphicDataBean  {

        public void load() {
        super.load();
        setGraphic("com/ibm/hwmca/p/service/images/SqHRemoveInstallLightPanel20.gif");
        setText(getString("_squadh.SqHRemoveCEC70.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
