/*
 * Builds a text-and-graphic panel: after the base load it sets its own image and localized text,
 * then hides the help and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHInstallCEC20 extends TextAndGraphicDataBean {
  public void load() {
    super.load();
    setGraphic("com/ibm/hwmca/p/service/images/SqHInstallCEC20.gif");
    setText(getString("_squadh.SqHInstallCEC20.text"));
    hideHelpButton();
    hideCancelButton();
  }
}
