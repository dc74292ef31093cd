/*
 * Sets up a text-and-graphic panel that pairs the SqHDistributeGrease10 image with the
 * SqHReapplyGrease10 text, so the image and text names differ. Help and cancel are hidden.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHReapplyGrease10 extends TextAndGraphicDataBean {

    @Override
    public void load() {
        super.load();
        setGraphic("com/ibm/hwmca/p/service/images/SqHDistributeGrease10.gif");
        setText(getString("_squadh.SqHReapplyGrease10.text"));
        hideHelpButton();
        hideCancelButton();
    }

}
