/*
 * Builds a text-and-graphic panel: after the base load it sets the DCA filler image and localized
 * text, then hides help and cancel.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHInstallCEC60 extends TextAndGraphicDataBean {
  public void load() {
    super.load();
    setGraphic("com/ibm/hwmca/p/service/images/SqHRemoveInstallDCAFiller.gif");
    setText(getString("_squadh.SqHInstallCEC60.text"));
    hideHelpButton();
    hideCancelButton();
  }
}
