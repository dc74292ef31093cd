package com.ibm.hwmca.xfw.service.panel;

import com.ibm.hwmca.fw.service.panel.TextAndEditBoxDataBean;

/**
 * Asks the user for the number of the open problem to repair, when the repair is started as a
 * console task.
 */
public class PBRepairProblemNumber extends TextAndEditBoxDataBean
{
  public void load()
  {
    super.load();
    setText(getString("_common.PBRepairProblemNumber.text"));
    setCaption("EditBox", getString("_common.PBRepairProblemNumber.editbox.text"));
    hideHelpButton();
    hideControl("ButtonPrevious");
  }
}
