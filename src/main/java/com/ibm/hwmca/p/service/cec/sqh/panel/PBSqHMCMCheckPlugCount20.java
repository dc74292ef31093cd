/*
 * Shows a text-only panel from one keyed string and hides help and cancel. Unlike the
 * set-plug-count panels, it also disables the previous button.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

public class PBSqHMCMCheckPlugCount20 extends TextOnlyDataBean {

    public void load() {
        super.load();
        setText(getString("_squadh.SqHMCMCheckPlugCount20.text"));
        hideHelpButton();
        hideCancelButton();
        disablePreviousButton();
    }

}
