package com.ibm.hwmca.xfw.service.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;
import com.ibm.hwmca.xfw.service.SD;

/**
 * Panel to handle when no reference code is available to perform a service action.
 */
public class PBCommonNoRefcodeRepair extends TextOnlyDataBean
{
  public void load()
  {
    super.load();
    setText(getString("_common.PBCommonNoRefcodeRepair.text"));
    hideHelpButton();
    hideCancelButton();
    hideControl("ButtonPrevious");
  }

  /**
   * This always continues, whichever button is pressed, since previous, help and cancel are all
   * hidden.
   */
  public Object getUserSelectionDirective()
  {
    return SD.CONTINUE;
  }
}
