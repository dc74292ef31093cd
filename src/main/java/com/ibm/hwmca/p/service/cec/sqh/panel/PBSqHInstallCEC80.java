/*
 * Builds a text-and-graphic panel that differs from PBSqHInstallCEC70 only in its text resource
 * key; help and cancel are hidden after both are set.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHInstallCEC80 extends TextAndGraphicDataBean {
  public void load() {
    super.load();
    setGraphic("com/ibm/hwmca/p/service/images/SqHRemoveInstallLightPanel20.gif");   // same image as PBSqHInstallCEC70.
    setText(getString("_squadh.SqHInstallCEC80.text"));
    hideHelpButton();
    hideCancelButton();
  }  
}
