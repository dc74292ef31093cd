/*
 * After the parent load, sets the cable locations image and text joining the cable removal string
 * with the unprefixed do-not-power-off key, then hides help and cancel.
 */
package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class PBBPARemoveCableWithPowerOn10 extends TextAndWideGraphicDataBean {
   public void load() {
  super.load();
  setGraphic("com/ibm/hwmca/xfw/service/images/BPACableLocations.gif");
  setText(getString("_bpa.RemoveBPACable10.text") + getString("DoNotPowerOff.text"));
  hideHelpButton();
  hideCancelButton();
    }
}
