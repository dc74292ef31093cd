/*
 * Loads a panel that shows the external cables graphic with its resource text after the base load,
 * and hides the help and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf4.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSF4InstallExternalCables10 extends TextAndGraphicDataBean
{
  public void load()
  {
    super.load();

    setGraphic("com/ibm/hwmca/p/service/images/SF4ExternalCables10.gif");
    setText(getString("InstallExternalCables10.text"));

    hideHelpButton();
    hideCancelButton();
  }
}
