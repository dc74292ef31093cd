/*
 * After the parent load, sets the IBF locations image from the xfw images path and text joining
 * IBF removal with the unprefixed do-not-power-off string, then hides help and cancel.
 */
package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class PBBPARemoveIBFWithPowerOn10 extends TextAndWideGraphicDataBean {
   public void load() {
  super.load();
  setGraphic("com/ibm/hwmca/xfw/service/images/SqHIBFLocations.gif");
  setText(getString("_bpa.SqHRemoveIBF10.text") + getString("DoNotPowerOff.text"));
  hideHelpButton();
  hideCancelButton();
    }
}
