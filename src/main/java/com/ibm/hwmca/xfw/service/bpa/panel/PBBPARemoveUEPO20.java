/*
 * After the parent load, sets the UEPO removal image and its single keyed text on a wide-graphic
 * bean, then hides help and cancel.
 */
package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class PBBPARemoveUEPO20 extends TextAndWideGraphicDataBean {
    public void load() {
  super.load();
  setGraphic("com/ibm/hwmca/xfw/service/images/BPARemoveUEPO20.gif");
  setText(getString("_bpa.BPARemoveUEPO20.text"));
  hideHelpButton();
  hideCancelButton();
    }
}
