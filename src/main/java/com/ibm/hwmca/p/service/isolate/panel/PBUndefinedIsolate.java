/*
 * After the base load, shows the message under "UndefinedIsolate.text" and hides the Help, Cancel
 * and Previous controls, so the panel offers no way back.
 */
package com.ibm.hwmca.p.service.isolate.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

public class PBUndefinedIsolate extends TextOnlyDataBean {

    public void load ( ) {

        super.load();
        
        setText (getString("UndefinedIsolate.text"));

        hideHelpButton();
        hideCancelButton();
	hideControl("ButtonPrevious");

    }
}
