/*
 * Builds a choice panel from keyed strings: body text, a titled radio-button group and two option
 * labels. It also shows the previous control by name. Help and cancel are left as the base class
 * sets them, unlike most of these panels.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;

public class PBSqHPUBookGreaseCheck extends TextAndRadiobuttonGroupDataBean {

    public void load() {
        super.load();
        setText(getString("_squadh.SqHPUBookGreaseCheck.text"));
        showControl("ButtonPrevious");
        setButtongroupTitle(getString("_squadh.SqHPUBookGreaseCheckRBG.text"));
        setRadioButton1Title(getString("_squadh.SqHPUBookGreaseCheck.selection1.text"));
        setRadioButton2Title(getString("_squadh.SqHPUBookGreaseCheck.selection2.text"));
    }

}
