/*
 * Sets up a rack cache battery pack power-off removal panel: rack locations graphic, text made of
 * two joined resource strings, help and cancel hidden.
 */
package com.ibm.hwmca.p.service.cec.sf4.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSF4RackRemoveCacheBatteryPackWithPowerOff10 extends TextAndGraphicDataBean
{
  public void load()
  {
    super.load();

    setGraphic("com/ibm/hwmca/p/service/images/SF4RackLocations.gif");
    setText(getString("SF4RemoveCacheBatteryPackWithPowerOff10.text") + getString("ManagedSystemPowerOffFromHmc.text"));

    hideHelpButton();
    hideCancelButton();
  }
}
