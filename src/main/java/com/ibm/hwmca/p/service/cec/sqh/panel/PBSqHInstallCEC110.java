/*
 * Builds a text-only panel: the base load runs, then the localized text is set and the help and
 * cancel buttons are hidden.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

public class PBSqHInstallCEC110 extends TextOnlyDataBean {
  public void load() {
    super.load();
    setText(getString("_squadh.SqHInstallCEC110.text"));
    hideHelpButton();
    hideCancelButton();
  }
}
