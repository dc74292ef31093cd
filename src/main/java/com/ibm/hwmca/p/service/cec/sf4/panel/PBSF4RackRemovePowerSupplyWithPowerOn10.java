/*
 * Sets up a rack power supply power-on removal panel: rack locations graphic, a single resource
 * string with no power-off text, help and cancel hidden.
 */
package com.ibm.hwmca.p.service.cec.sf4.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSF4RackRemovePowerSupplyWithPowerOn10 extends TextAndGraphicDataBean
{
  public void load()
  {
    super.load();

    setGraphic("com/ibm/hwmca/p/service/images/SF4RackLocations.gif");
    setText(getString("SF2RemovePowerSupplyWithPowerOn10.text"));

    hideHelpButton();
    hideCancelButton();
  }
}
