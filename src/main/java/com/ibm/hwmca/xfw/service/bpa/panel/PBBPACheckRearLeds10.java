package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextGraphicAndRadiobuttonGroupDataBean;

/**
 * This panel displays an image of the rear LEDs and asks the user how many LEDs
 * are turned on, offering two answers.
 */
public class PBBPACheckRearLeds10 extends TextGraphicAndRadiobuttonGroupDataBean {

    public void load()  {
        super.load();

        setText(getString("_bpa.BPACheckRearLeds10.text"));

        setGraphic("com/ibm/hwmca/xfw/service/images/BPACheckRearLeds10.gif");

        // The title and answer keys are the same as on the front LED panel, so a text change
        // affects both.
        setButtongroupTitle(getString("_bpa.BPACheckLeds10.text"));

        setRadioButton1Title(getString("_bpa.BPACheckLeds10.selection1.text"));
        setRadioButton2Title(getString("_bpa.BPACheckLeds10.selection2.text"));

        // Unlike the front LED panel, Cancel and Help are hidden here.
        hideCancelButton();
        hideHelpButton();
    }

}
