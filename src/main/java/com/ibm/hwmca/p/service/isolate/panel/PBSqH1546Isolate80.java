/*
 * After the base load, sets one message read by key and hides the Help and Cancel buttons.
 */
package com.ibm.hwmca.p.service.isolate.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

public class PBSqH1546Isolate80 extends TextOnlyDataBean {

    public void load ( ) {

        super.load();
        
        setText (getString("_squadiso.SqH1546Isolate80.text"));

        hideHelpButton();
        hideCancelButton();

    }
}
