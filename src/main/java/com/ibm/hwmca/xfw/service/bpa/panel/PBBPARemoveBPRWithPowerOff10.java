/*
 * After the parent load, sets the locations image and text joined from the removal string and the
 * power-off string with no separator, then hides help and cancel.
 */
package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class PBBPARemoveBPRWithPowerOff10 extends TextAndWideGraphicDataBean {
    public void load() {
  super.load();
  setGraphic("com/ibm/hwmca/xfw/service/images/BPALocations.gif");
  setText(getString("_bpa.BPARemoveBPR10.text") + getString("ManagedSystemPowerOffFromHmc.text"));
  hideHelpButton();
  hideCancelButton();
    }
}
