package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
* 
* ML: Install Control Panel Replacement Instructions
* 
**/
public class PBMLInstallControlPanel05 extends TextOnlyDataBean
{
      /**
       * Text-only step built from one message key; help and cancel are hidden.
       */
      public void load()
      {
            super.load();

            // Set the text
	    setText(getString("MLInstallControlPanel05.text"));

            hideHelpButton();
            hideCancelButton();
      }      
}
