/*
 * Shows a text-only panel from one keyed string and hides help and cancel. It leaves the previous
 * button as the base class sets it.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

public class PBSqHMCMSetPlugCount20 extends TextOnlyDataBean {

    public void load() {
        super.load();
        setText(getString("_squadh.SqHMCMSetPlugCount20.text"));
        hideHelpButton();
        hideCancelButton();
    }

}
