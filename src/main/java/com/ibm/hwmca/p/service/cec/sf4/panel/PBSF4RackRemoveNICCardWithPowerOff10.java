/*
 * Sets up a rack NIC card power-off removal panel: rack locations graphic, text made of two joined
 * resource strings, help and cancel buttons hidden.
 */
package com.ibm.hwmca.p.service.cec.sf4.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSF4RackRemoveNICCardWithPowerOff10 extends TextAndGraphicDataBean
{
  public void load()
  {
    super.load();

    setGraphic("com/ibm/hwmca/p/service/images/SF4RackLocations.gif");
    setText(getString("SF4RemoveNICCardWithPowerOff10.text") + getString("ManagedSystemPowerOffFromHmc.text"));

    hideHelpButton();
    hideCancelButton();
  }
}
