/*
 * Sets up a text-and-graphic panel with the SqHRemovePUBook20 image and a literal message instead
 * of a keyed string, and hides help and cancel.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHRemoveAllOscillatorCard10 extends TextAndGraphicDataBean {

     public void load() {
        super.load();
        setGraphic("com/ibm/hwmca/p/service/images/SqHRemovePUBook20.gif");
        setText("This panel needs fixing!");
        hideHelpButton();
        hideCancelButton();
    }
}
