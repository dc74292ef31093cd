/*
 * Builds a text-and-graphic panel: after the base load it sets the light panel image and localized
 * text, then hides help and cancel.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHInstallCEC70 extends TextAndGraphicDataBean {
  public void load() {
    super.load();
    setGraphic("com/ibm/hwmca/p/service/images/SqHRemoveInstallLightPanel20.gif");
    setText(getString("_squadh.SqHInstallCEC70.text"));
    hideHelpButton();
    hideCancelButton();
  }  
}
