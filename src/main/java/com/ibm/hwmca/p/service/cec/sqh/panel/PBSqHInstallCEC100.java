/*
 * Builds a text-and-graphic panel that runs the base load, then sets its image and the text for
 * its resource key, and hides help and cancel.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHInstallCEC100 extends TextAndGraphicDataBean {
  public void load() {
    super.load();
    setGraphic("com/ibm/hwmca/p/service/images/SqHRemoveInstallPUBookFiller.gif");
    setText(getString("_squadh.SqHInstallCEC100.text"));
    hideHelpButton();
    hideCancelButton();
  }  
}
