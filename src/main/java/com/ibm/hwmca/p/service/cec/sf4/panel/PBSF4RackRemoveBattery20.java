/*
 * Sets up a rack battery removal panel: base load first, then its graphic and resource text, with
 * the help and cancel buttons hidden.
 */
package com.ibm.hwmca.p.service.cec.sf4.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSF4RackRemoveBattery20 extends TextAndGraphicDataBean
{
  public void load()
  {
    super.load();

    setGraphic("com/ibm/hwmca/p/service/images/SF4RackRemoveBattery20.gif");
    setText(getString("SF4RemoveBattery20.text"));

    hideHelpButton();
    hideCancelButton();
  }
}
