/*
 * Fills a two-choice question panel from localized strings: the panel text and both choices use
 * this panel's keys, and help, cancel and previous are hidden.
 */
package com.ibm.hwmca.xfw.service.panel;

import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;

public class PBCommonInfoCenterRmvRplcSelect extends TextAndRadiobuttonGroupDataBean
{
  public void load()
  {
    super.load();
    setText(getString("_common.PBCommonInfoCenterRmvRplcSelect.text"));
    // The group title key is shared with the other question panels here; only the text and the
    // choices are keyed by this panel.
    setButtongroupTitle(getString("_common.selectananswer.text"));
    setRadioButton1Title(getString("_common.PBCommonInfoCenterRmvRplcSelect.selection1.text"));
    setRadioButton2Title(getString("_common.PBCommonInfoCenterRmvRplcSelect.selection2.text"));
    hideHelpButton();
    hideCancelButton();
    hideControl("ButtonPrevious");
  }
}
