package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * <p>
 * This panel presents a graphic and instructions for installing an IBF.<p>
 */
public class PBBPAInstallIBF10 extends TextAndGraphicDataBean {
    /*
     * This method sets the IBF graphic and the instruction text.
     */
    public void load()  {
        super.load();

        setGraphic("com/ibm/hwmca/xfw/service/images/SqHRemoveInstallIBF.gif");

        // Both the graphic and the text key carry the "SqH" prefix rather than "BPA", so search
        // for that prefix when renaming.
        setText(getString("_bpa.SqHInstallIBF10.text"));

        hideHelpButton();
        hideCancelButton();
    }

}
