/*
 * Builds a text-and-graphic panel: after the base load it sets the DCA image and localized text,
 * then hides the help and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHInstallCEC50 extends TextAndGraphicDataBean {
  public void load() {
    super.load();
    setGraphic("com/ibm/hwmca/p/service/images/SqHRemoveInstallDCA.gif");
    setText(getString("_squadh.SqHInstallCEC50.text"));
    hideHelpButton();
    hideCancelButton();
  }  
}
