/*
 * Shows a control panel removal step with the shared rack locations picture. The text is the
 * step's own string followed by the DoNotPowerOff notice.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
* 
* Remove Control Panel with Power On
* 
**/
public class PBMLRackRemoveControlPanelWithPowerOn10 extends TextAndGraphicDataBean
{
      public void load()
      {
            super.load();

            setGraphic("com/ibm/hwmca/p/service/images/"+"MLRackLocations.gif");

		// The two strings are concatenated with no separator, so any spacing between them has to
		// come from the string values.
		setText(getString("MLRemoveControlPanelWithPowerOn10.text")+
                        getString("DoNotPowerOff.text"));

            hideHelpButton();
            hideCancelButton();
      }      
}
