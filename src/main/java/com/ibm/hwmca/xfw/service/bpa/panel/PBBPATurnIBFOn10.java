/*
 * After the parent load, sets the off/on image it shares with PBBPATurnIBFOff10 and the on text,
 * then hides help and cancel.
 */
package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBBPATurnIBFOn10 extends TextAndGraphicDataBean {
    public void load() {
  super.load();
  setGraphic("com/ibm/hwmca/xfw/service/images/BPATurnIBFOffOn10.gif");
  setText(getString("_bpa.BPATurnIBFOn10.text"));
  hideHelpButton();
  hideCancelButton();
    }
}
