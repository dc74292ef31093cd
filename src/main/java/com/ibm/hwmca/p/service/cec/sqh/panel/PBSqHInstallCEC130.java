/*
 * Builds a panel with text and a wide graphic: after the base load it sets the image and localized
 * text, then hides help and cancel.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class PBSqHInstallCEC130 extends TextAndWideGraphicDataBean {
  public void load() {
    super.load();
    setGraphic("com/ibm/hwmca/p/service/images/SqHInstallCEC130.gif");
    setText(getString("_squadh.SqHInstallCEC130.text"));
    hideHelpButton();
    hideCancelButton();
  }
}
