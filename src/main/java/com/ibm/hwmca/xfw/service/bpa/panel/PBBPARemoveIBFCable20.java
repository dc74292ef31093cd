/*
 * After the parent load, sets an IBF cable image from the p service images path and its keyed
 * text, then hides help and cancel.
 */
package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBBPARemoveIBFCable20 extends TextAndGraphicDataBean {
   public void load() {
  super.load();
  setGraphic("com/ibm/hwmca/p/service/images/SqHRemoveInstallIBFCable.gif");
  setText(getString("_bpa.SqHRemoveIBFCable20.text"));
  hideHelpButton();
  hideCancelButton();
    }
}
