/*
 * Builds a text panel with a two-choice radio button group: after the base load it sets the
 * localized text, the group title and both option labels, and hides help and cancel.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;

public class PBSqHCheckMoreNodes10 extends TextAndRadiobuttonGroupDataBean {

  public void load() {
    super.load();
    setText(getString("_squadh.SqHCheckMoreNodes10.text"));
    hideHelpButton();
    hideCancelButton();
    setButtongroupTitle(getString("_squadh.SqHCheckMoreNodes10RBG.text"));
    setRadioButton1Title(getString("_squadh.SqHCheckMoreNodes10.selection1.text"));
    setRadioButton2Title(getString("_squadh.SqHCheckMoreNodes10.selection2.text"));
  }
}
