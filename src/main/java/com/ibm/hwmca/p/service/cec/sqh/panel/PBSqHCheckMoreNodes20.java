/*
 * Builds a text-and-graphic panel from a fixed image path and a literal text string, not a
 * resource key, then hides the help and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHCheckMoreNodes20 extends TextAndGraphicDataBean {

  public void load() {
    super.load();
    setGraphic("com/ibm/hwmca/p/service/images/SqHRemovePUBook20.gif");   // TODO: change image
    setText("This panel needs fixing!");    // TODO: correct text
    hideHelpButton();
    hideCancelButton();
  }
}
