package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * <p>
 * This panel asks the user to confirm whether to continue, offering two choices.
 * </p>
 */
public class PBBPAConfirmContinue extends TextAndRadiobuttonGroupDataBean  {

    public void load() {
        // Runs before the setters so the text and choices below are applied after the base load.
        super.load();

        // This is a text-only panel; no graphic is set, unlike most panels in this package.
        setText(getString("_bpa.BPAConfirmContinue.text"));

        setButtongroupTitle(getString("_bpa.BPAConfirmContinueRBG.text"));
        setRadioButton1Title(getString("_bpa.BPAConfirmContinue.selection1.text"));
        setRadioButton2Title(getString("_bpa.BPAConfirmContinue.selection2.text"));

        hideHelpButton();
        hideCancelButton();
    }
}
