/*
 * Shows a text-only panel holding the getString text for its key, with help and cancel hidden.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

public class PBSqHRemoveCEC130 extends TextOnlyDataBean {

        public void load() {
        super.load();
        setText(getString("_squadh.SqHRemoveCEC130.text"));
        hideHelpButton();
        hideCancelButton();
    }

}
