/*
 * After the parent load, sets the image shared with PBDisconnectUPICCables10 but text under its
 * own BPF key, then hides help and cancel.
 */
package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBDisconnectBPFUPICCables10 extends TextAndGraphicDataBean {
    public void load() {
  super.load();
  setGraphic("com/ibm/hwmca/xfw/service/images/DisconnectUPICCables.gif");
  setText(getString("_bpa.DisconnectBPFUPICCables10.text"));
  hideHelpButton();
  hideCancelButton();
    }
}
