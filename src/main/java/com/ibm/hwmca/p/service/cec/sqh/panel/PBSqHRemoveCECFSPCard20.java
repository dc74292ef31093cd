/*
 * Sets up a text-and-graphic panel whose image and text key both use the SqHRemoveCECFSPCard20
 * name, apart from the CEC prefix, and hides help and cancel.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHRemoveCECFSPCard20 extends TextAndGraphicDataBean {

        public void load() {
        super.load();
        setGraphic("com/ibm/hwmca/p/service/images/SqHRemoveFSPCard20.gif");
        setText(getString("_squadh.SqHRemoveCECFSPCard20.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
