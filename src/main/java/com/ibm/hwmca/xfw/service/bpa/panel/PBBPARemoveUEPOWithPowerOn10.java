/*
 * After the parent load, sets the locations image and the UEPO removal text only, appending no
 * power string, then hides help and cancel.
 */
package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBBPARemoveUEPOWithPowerOn10 extends TextAndGraphicDataBean {
    public void load() {
  super.load();  
  setGraphic("com/ibm/hwmca/xfw/service/images/BPALocations.gif");
  setText(getString("_bpa.BPARemoveUEPO10.text"));
  hideHelpButton();
  hideCancelButton();
    }
}
