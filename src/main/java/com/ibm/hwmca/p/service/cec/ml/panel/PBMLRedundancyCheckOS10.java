/*
 * Shows a text-only step that uses the shared WhichOperatingSystem10 string instead of a key named
 * after the class.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
* 
* Redundancy ON: Check OS
* 
**/
public class PBMLRedundancyCheckOS10 extends TextOnlyDataBean
{
      public void load()
      {
            super.load();

            // Set the text
		setText(getString("WhichOperatingSystem10.text"));

            hideHelpButton();
            hideCancelButton();
            // Previous is disabled here in addition to hiding Help and Cancel.
            disablePreviousButton();
      }      
}
