/*
 * Builds a text-and-graphic panel from a fixed image and a literal text string, not a localized
 * key, then hides the help and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHInstallAllOscillatorCard10 extends TextAndGraphicDataBean {
  public void load() {
    super.load();
    setGraphic("com/ibm/hwmca/p/service/images/SqHRemovePUBook20.gif");   // TODO: change image
    setText("This panel needs fixing!");    // TODO: correct text
    hideHelpButton();
    hideCancelButton();
  }
}
