package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * <p>
 * This panel presents a graphic and instructions for installing the IBF cable.<p>
 */
public class PBBPAInstallIBFCable10 extends TextAndGraphicDataBean {
    /*
     * This method sets the IBF cable graphic and the instruction text.
     */
    public void load()  {
        super.load();

        setGraphic("com/ibm/hwmca/p/service/images/SqHRemoveInstallIBFCable.gif");

        // After "_bpa." this text key uses "SqH" rather than "BPA", unlike most panels in this
        // package.
        setText(getString("_bpa.SqHInstallIBFCable10.text"));

        hideHelpButton();
        hideCancelButton();
    }

}
