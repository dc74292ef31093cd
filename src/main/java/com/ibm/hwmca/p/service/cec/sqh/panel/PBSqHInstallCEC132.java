/*
 * Builds a wide-graphic text panel that differs from PBSqHInstallCEC130 only in its text resource
 * key; help and cancel are hidden after both are set.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class PBSqHInstallCEC132 extends TextAndWideGraphicDataBean {
  public void load() {
    super.load();
    setGraphic("com/ibm/hwmca/p/service/images/SqHInstallCEC130.gif");   // same image as PBSqHInstallCEC130.
    setText(getString("_squadh.SqHInstallCEC132.text"));
    hideHelpButton();
    hideCancelButton();
  }
}
