/*
 * Displays the power supply removal step beside the common rack locations image. The step's string
 * is followed by the shared power-off notice string.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
* 
* Remove Power Supply with Power Off
* 
**/
public class PBMLRackRemovePowerSupplyWithPowerOff10 extends TextAndGraphicDataBean
{
      public void load()
      {
            super.load();

            setGraphic("com/ibm/hwmca/p/service/images/"+"MLRackLocations.gif");

		// The two lookups are joined with + alone, in the order step text then notice.
		setText(getString("MLRemovePowerSupplyWithPowerOff10.text")+
                        getString("ManagedSystemPowerOffFromHmc.text"));

            hideHelpButton();
            hideCancelButton();
      }      
}
