/*
 * After the parent load, sets the cable locations image and text joining the UPIC cable removal
 * string with the prefixed do-not-power-off string, then hides help and cancel.
 */
package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class PBBPARemoveUPICCableWithPowerOn10 extends TextAndWideGraphicDataBean {
   public void load() {
  super.load();
  setGraphic("com/ibm/hwmca/xfw/service/images/BPACableLocations.gif");
  setText(getString("_bpa.BPARemoveUPICCable10.text")+ getString("_bpa.DoNotPowerOff.text"));
  hideHelpButton();
  hideCancelButton();
    }
}
