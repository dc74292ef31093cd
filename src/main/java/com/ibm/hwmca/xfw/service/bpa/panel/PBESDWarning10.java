/*
 * After the parent load, sets just the keyed ESD warning text, with no image, and hides help and
 * cancel.
 */
package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

public class PBESDWarning10 extends TextOnlyDataBean {
    public void load() {
  super.load();
  setText(getString("ESDWarning10.text"));
  hideHelpButton();
  hideCancelButton();  
    }
}
