/*
 * Builds a text-and-graphic panel: after the base load it sets the image and the localized text,
 * then hides the help and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHApplyGrease10 extends TextAndGraphicDataBean {

  public void load() {
    super.load();
    setGraphic("com/ibm/hwmca/p/service/images/SqHDistributeGrease10.gif");   // same image as PBSqHDistributeGrease10.
    setText(getString("_squadh.SqHApplyGrease10.text"));
    hideHelpButton();
    hideCancelButton();
  }
}
