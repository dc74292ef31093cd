package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
* 
* Install Service Processor Assembly and Battery
* 
**/
public class PBMLInstallServiceProcessorAssemblyAndBattery190 extends TextOnlyDataBean
{
      /**
       * Text-only step; the message key is the class name minus its PB prefix, plus .text.
       */
      public void load()
      {
            super.load();

            // Set the text
		setText(getString("MLInstallServiceProcessorAssemblyAndBattery190.text"));

            hideHelpButton();
            hideCancelButton();
      }      
}
