/*
 * Builds a text-and-graphic panel: the base load runs first, then the image and the text looked up
 * by key are set, and help and cancel are hidden.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHDistributeGrease10 extends TextAndGraphicDataBean {

  public void load() {
    super.load();
    setGraphic("com/ibm/hwmca/p/service/images/SqHDistributeGrease10.gif");   // same image as PBSqHApplyGrease10.
    setText(getString("_squadh.SqHDistributeGrease10.text"));
    hideHelpButton();
    hideCancelButton();
  }
}
