package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextGraphicAndRadiobuttonGroupDataBean;

/**
 * This panel displays an image of the front LEDs and asks the user how many LEDs
 * are turned on, offering two answers.
 */
public class PBBPACheckFrontLeds10 extends TextGraphicAndRadiobuttonGroupDataBean {

    /*
     * This method sets the panel text, the front LED graphic,
     * the button group title and the two possible answers.
     */
    public void load()  {
        // Runs first so the values below are set after the base class has loaded.
        super.load();

        setText(getString("_bpa.BPACheckFrontLeds10.text"));

        setGraphic("com/ibm/hwmca/xfw/service/images/BPACheckFrontLeds10.gif");

        // The title and both answers share keys with the rear LED panel, so editing them changes
        // both.
        setButtongroupTitle(getString("_bpa.BPACheckLeds10.text"));

        setRadioButton1Title(getString("_bpa.BPACheckLeds10.selection1.text"));
        setRadioButton2Title(getString("_bpa.BPACheckLeds10.selection2.text"));
    }

}
