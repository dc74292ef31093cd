/*
 * Builds a text-and-graphic panel that runs the base load, sets the FSP card image and localized
 * text, then hides help and cancel.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHInstallCECFSPCard10 extends TextAndGraphicDataBean {
  public void load() {
    super.load();
    setGraphic("com/ibm/hwmca/p/service/images/SqHInstallFSPCard10.gif");
    setText(getString("_squadh.SqHInstallCECFSPCard10.text"));
    hideHelpButton();
    hideCancelButton();
  }  
}
