/*
 * After the parent load, sets the connect-UPIC-cables image and its keyed text, then hides the
 * help and cancel buttons on the panel.
 */
package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBConnectUPICCables10 extends TextAndGraphicDataBean {
    public void load() {
  super.load();
  setGraphic("com/ibm/hwmca/xfw/service/images/ConnectUPICCables.gif");
  setText(getString("_bpa.ConnectUPICCables10.text"));
  hideHelpButton();
  hideCancelButton();
    }
}
