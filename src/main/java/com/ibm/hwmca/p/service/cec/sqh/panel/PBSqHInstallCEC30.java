/*
 * Builds a text-and-graphic panel that pairs its own localized text with the FSP card image, then
 * hides the help and cancel buttons after the base load.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHInstallCEC30 extends TextAndGraphicDataBean {
  public void load() {
    super.load();
    setGraphic("com/ibm/hwmca/p/service/images/SqHInstallFSPCard10.gif");   // same image as PBSqHInstallCECFSPCard10.
    setText(getString("_squadh.SqHInstallCEC30.text"));
    hideHelpButton();
    hideCancelButton();
  }
}
