/*
 * Sets up a redundancy check panel with its own graphic and text; besides hiding help and cancel,
 * it also disables the Previous button.
 */
package com.ibm.hwmca.p.service.cec.sf4.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSF4RedundancyCheckAMD10 extends TextAndGraphicDataBean
{
  public void load()
  {
    super.load();

    setGraphic("com/ibm/hwmca/p/service/images/SF4RedundancyCheckAMD10.gif");
    setText(getString("SF4RedundancyCheckAMD10.text"));

    hideHelpButton();
    hideCancelButton();
    disablePreviousButton();
  }
}
