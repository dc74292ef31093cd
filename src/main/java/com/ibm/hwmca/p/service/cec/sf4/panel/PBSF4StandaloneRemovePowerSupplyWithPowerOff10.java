/*
 * Sets up a standalone power supply removal panel on the standalone locations graphic, using one
 * resource string without the power-off text, help and cancel hidden.
 */
package com.ibm.hwmca.p.service.cec.sf4.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSF4StandaloneRemovePowerSupplyWithPowerOff10 extends TextAndGraphicDataBean
{
  public void load()
  {
    super.load();

    setGraphic("com/ibm/hwmca/p/service/images/SF4StandaloneLocations.gif");
    setText(getString("SF2RemovePowerSupplyWithPowerOff10.text"));

    hideHelpButton();
    hideCancelButton();
  }
}
