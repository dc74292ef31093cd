/*
 * Sets up a rack control panel cable power-off removal panel: rack locations graphic, the SF2
 * cable string plus the managed-system power-off string, help and cancel hidden.
 */
package com.ibm.hwmca.p.service.cec.sf4.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSF4RackRemoveControlPanelCableWithPowerOff10 extends TextAndGraphicDataBean
{
  public void load()
  {
    super.load();

    setGraphic("com/ibm/hwmca/p/service/images/SF4RackLocations.gif");
    setText(getString("SF2RemoveControlPanelCableWithPowerOff10.text") + getString("ManagedSystemPowerOffFromHmc.text"));

    hideHelpButton();
    hideCancelButton();
  }
}
