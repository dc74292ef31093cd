/*
 * Sets up a text-and-graphic panel that pairs the SqHInstallRearMDA10 image with the getString
 * text for the matching key, and hides help and cancel.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHInstallRearMDA10 extends TextAndGraphicDataBean {


    
    public void load(){
        super.load();
        
        setGraphic("com/ibm/hwmca/p/service/images/SqHInstallRearMDA10.gif");
        setText(getString("_squadh.SqHInstallRearMDA10.text"));
        hideHelpButton();
        hideCancelButton();
    }

    
}
