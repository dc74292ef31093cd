/*
 * After the parent load, sets the cable locations image and the shared cable removal text alone,
 * with no power string appended, then hides help and cancel.
 */
package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class PBBPARemoveUEPOCable10 extends TextAndWideGraphicDataBean {
    public void load() {
  super.load();
  setGraphic("com/ibm/hwmca/xfw/service/images/BPACableLocations.gif");
  setText(getString("_bpa.RemoveBPACable10.text"));
  hideHelpButton();
  hideCancelButton();
    }
}
