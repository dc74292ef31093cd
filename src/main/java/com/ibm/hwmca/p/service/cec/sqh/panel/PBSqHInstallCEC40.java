/*
 * Builds a text-and-graphic panel: after the base load it sets the OSC card image and localized
 * text, then hides help and cancel.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHInstallCEC40 extends TextAndGraphicDataBean {
  public void load() {
    super.load();
    setGraphic("com/ibm/hwmca/p/service/images/SqHInstallOSCCard10.gif");
    setText(getString("_squadh.SqHInstallCEC40.text"));
    hideHelpButton();
    hideCancelButton();
  }
}
