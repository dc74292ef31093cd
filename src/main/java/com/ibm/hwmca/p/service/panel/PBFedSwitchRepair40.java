package com.ibm.hwmca.p.service.panel;

import com.ibm.hwmca.fw.service.panel.TextAndEditBoxDataBean;

public class PBFedSwitchRepair40 extends TextAndEditBoxDataBean {
    /**
     * PBFedSwitchRepair40.
     *
     * Sets the caption for the Edit Box control.
     * Hides the Help button, the Cancel button and the Previous button.
     */
    public void load() {
        super.load();

        setCaption("EditBox", getString("PBFedSwitchRepair40.text"));
        hideHelpButton();
        hideCancelButton();
        // With Help, Cancel and Previous all hidden, the panel can only go forward.
        hideControl("ButtonPrevious");
    }
}
