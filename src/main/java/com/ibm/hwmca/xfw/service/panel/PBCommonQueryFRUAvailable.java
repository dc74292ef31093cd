package com.ibm.hwmca.xfw.service.panel;

import com.ibm.hwmca.fw.service.panel.QueryAnd3ButtonGroupDataBean;

/**
 * Asks whether the FRU to exchange (%location, %description) is at hand: available, not
 * available, or delay the service action.
 */
public class PBCommonQueryFRUAvailable extends QueryAnd3ButtonGroupDataBean
{
  public void load()
  {
    super.load();
    setText(getString("_common.PBCommonQueryFRUAvailable.text"));
    setButtongroupTitle(getString("_common.selectananswer.text"));
    setRadioButton1Title(getString("_common.QueryFRUAvailable.selection1.text"));
    setRadioButton2Title(getString("_common.QueryFRUAvailable.selection2.text"));
    setRadioButton3Title(getString("_common.QueryFRUAvailable.selection3.text"));
    hideHelpButton();
    hideCancelButton();
    hideControl("ButtonPrevious");
  }
}
