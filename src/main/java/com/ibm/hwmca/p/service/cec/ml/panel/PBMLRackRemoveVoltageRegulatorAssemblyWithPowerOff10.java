/*
 * Shows the voltage regulator assembly removal step beside the shared rack locations picture. Its
 * text is the step string followed by the ManagedSystemPowerOffFromHmc notice.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
* 
* Remove Voltage Regulator Assembly with Power Off
* 
**/
public class PBMLRackRemoveVoltageRegulatorAssemblyWithPowerOff10 extends TextAndGraphicDataBean
{
      public void load()
      {
            super.load();

            setGraphic("com/ibm/hwmca/p/service/images/"+"MLRackLocations.gif");

		// Joined with a bare +, so no spacing is added.
		setText(getString("MLRemoveVoltageRegulatorAssemblyWithPowerOff10.text")+
                        getString("ManagedSystemPowerOffFromHmc.text"));

            hideHelpButton();
            hideCancelButton();
      }      
}
