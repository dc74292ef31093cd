package com.ibm.hwmca.xfw.service.panel;

import com.ibm.hwmca.fw.service.panel.TextAndEditBoxDataBean;

/**
 * Asks the user for a description of the repair, kept with the problem as its fix description.
 */
public class PBCommonEnterRepairDescription extends TextAndEditBoxDataBean
{
  public void load()
  {
    super.load();
    setText(getString("_common.PBCommonEnterRepairDescription.text"));
    setCaption("EditBox", getString("_common.PBCommonEnterRepairDescription.editbox.text"));
    hideHelpButton();
    hideCancelButton();
    hideControl("ButtonPrevious");
  }
}
