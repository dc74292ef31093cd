package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * <p>
 * This panel is used when installing a UEPO and offers the user two choices.
 * </p>
 */
public class PBBPAInstallUEPO05 extends TextAndRadiobuttonGroupDataBean {
    /*
     * This method sets the panel text, shows the Previous button
     * and sets the button group title and the two possible answers.
     */
    public void load()  {
        super.load();

        setText(getString("_bpa.BPAInstallUEPO05.text"));

        // The control is named by a string, and this is the only panel in this package that shows
        // the Previous button.
        showControl("ButtonPrevious");

        setButtongroupTitle(getString("_bpa.BPAInstallUEPO05RBG.text"));
        setRadioButton1Title(getString("_bpa.BPAInstallUEPO05.selection1.text"));
        setRadioButton2Title(getString("_bpa.BPAInstallUEPO05.selection2.text"));

    }

}
