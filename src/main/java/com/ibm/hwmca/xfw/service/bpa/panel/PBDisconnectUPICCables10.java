/*
 * After the parent load, sets the image shared with PBDisconnectBPFUPICCables10 and its own keyed
 * text, then hides help and cancel.
 */
package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBDisconnectUPICCables10 extends TextAndGraphicDataBean {
    public void load() {
  super.load();
  setGraphic("com/ibm/hwmca/xfw/service/images/DisconnectUPICCables.gif");
  setText(getString("_bpa.DisconnectUPICCables10.text"));
  hideHelpButton();
  hideCancelButton();
    }
}
