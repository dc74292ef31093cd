package com.ibm.hwmca.xfw.service.panel;

import com.ibm.hwmca.fw.service.panel.RVUtility;
import com.ibm.hwmca.fw.service.panel.TextTableAnd3ButtonGroupDataBean;

import java.util.Vector;

/**
 * Asks whether the FRUs to exchange, listed by location and description, are at hand: available,
 * not available, or delay the service action.
 */
public class PBCommonQueryFRUGroupAvailable extends TextTableAnd3ButtonGroupDataBean
{
  public PBCommonQueryFRUGroupAvailable(Vector rowData)
  {
    super(new Vector(), rowData);
    m_vColumnTitles.add(RVUtility.getString("_common.location.text"));
    m_vColumnTitles.add(RVUtility.getString("_common.description.text"));
  }

  public void load()
  {
    super.load();
    setText(getString("_common.PBCommonQueryFRUGroupAvailable.text"));
    setButtongroupTitle(getString("_common.selectananswer.text"));
    setRadioButton1Title(getString("_common.QueryFRUAvailable.selection1.text"));
    setRadioButton2Title(getString("_common.QueryFRUAvailable.selection2.text"));
    setRadioButton3Title(getString("_common.QueryFRUAvailable.selection3.text"));
    hideHelpButton();
    hideCancelButton();
    hideControl("ButtonPrevious");
  }
}
