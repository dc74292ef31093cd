package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
* 
* Install Service Processor Assembly and Battery
* 
**/
public class PBMLInstallServiceProcessorAssemblyAndBattery30 extends TextOnlyDataBean
{
      /**
       * Text-only step whose key is the class name without PB; help and cancel are hidden.
       */
      public void load()
      {
            super.load();

            // Set the text
		setText(getString("MLInstallServiceProcessorAssemblyAndBattery30.text"));

            hideHelpButton();
            hideCancelButton();
      }      
}
