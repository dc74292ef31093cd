/*
 * Sets up a text-and-graphic panel that pairs the SqHInstallRearMSA10 image with the getString
 * text for the matching key, and hides help and cancel.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHInstallRearMSA10 extends TextAndGraphicDataBean {


    
    public void load(){
        super.load();
        
        setGraphic("com/ibm/hwmca/p/service/images/SqHInstallRearMSA10.gif");
        setText(getString("_squadh.SqHInstallRearMSA10.text"));
        hideHelpButton();
        hideCancelButton();
    }

    
}
