/*
 * After the parent load, sets the IBF remove and install image and its one keyed text on a
 * wide-graphic bean, then hides help and cancel.
 */
package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class PBBPARemoveIBF20 extends TextAndWideGraphicDataBean {
    public void load() {
  super.load();
  setGraphic("com/ibm/hwmca/xfw/service/images/SqHRemoveInstallIBF.gif");
  setText(getString("_bpa.SqHRemoveIBF20.text"));
  hideHelpButton();
  hideCancelButton();
    }
}
