/*
 * Shows a text-only panel whose text comes from this panel's own resource key, with the help,
 * cancel and previous buttons hidden.
 */
package com.ibm.hwmca.xfw.service.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

public class PBCommonVerifySuccessful extends TextOnlyDataBean
{
  public void load()
  {
    super.load();
    setText(getString("_common.PBCommonVerifySuccessful.text"));
    hideHelpButton();
    hideCancelButton();
    hideControl("ButtonPrevious");
  }
}
