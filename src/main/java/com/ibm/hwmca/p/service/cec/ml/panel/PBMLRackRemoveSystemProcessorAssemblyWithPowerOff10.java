/*
 * Shows the system processor assembly removal step with the shared rack locations picture and the
 * appended power-off notice.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
* 
* Remove System Processor Assembly with Power Off
* 
**/
public class PBMLRackRemoveSystemProcessorAssemblyWithPowerOff10 extends TextAndGraphicDataBean
{
      public void load()
      {
            super.load();

            setGraphic("com/ibm/hwmca/p/service/images/"+"MLRackLocations.gif");

		setText(getString("MLRemoveSystemProcessorAssemblyWithPowerOff10.text")+
                        getString("ManagedSystemPowerOffFromHmc.text"));

            hideHelpButton();
            hideCancelButton();
            // Besides hiding Help and Cancel, this step also disables Previous, which most sibling
            // removal panels here do not do.
            disablePreviousButton();
      }      
}
