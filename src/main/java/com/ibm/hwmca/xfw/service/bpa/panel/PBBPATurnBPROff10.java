/*
 * After the parent load, sets the turn-BPR-off image and its keyed text, then hides the help and
 * cancel buttons.
 */
package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBBPATurnBPROff10 extends TextAndGraphicDataBean {
    public void load() {
  super.load();
  setGraphic("com/ibm/hwmca/xfw/service/images/BPATurnBPROff10.gif");
  setText(getString("_bpa.BPATurnBPROff10.text"));
  hideHelpButton();
  hideCancelButton();
    }
}
