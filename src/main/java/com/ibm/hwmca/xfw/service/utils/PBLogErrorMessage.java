/*
 * Loads a text-only panel that shows the common log error text, hides help and cancel, and
 * disables previous.
 */
package com.ibm.hwmca.xfw.service.utils;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

public class PBLogErrorMessage extends TextOnlyDataBean {
  public void load() {

    super.load();

    setText(getString("_common.LogErrorMessage.text"));
    hideHelpButton();
    hideCancelButton();
    disablePreviousButton();
    return;
  }
}
