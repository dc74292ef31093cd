/*
 * Builds a text-and-graphic panel that runs the base load, sets its image and the text for its
 * resource key, then hides help and cancel.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHInstallCEC150 extends TextAndGraphicDataBean {
  public void load() {
    super.load();
    setGraphic("com/ibm/hwmca/p/service/images/SqHInstallCEC150.gif");
    setText(getString("_squadh.SqHInstallCEC150.text"));
    hideHelpButton();
    hideCancelButton();
  }  
}
