/*
 * Shows the VPD card install step as plain text from the MLInstallVPDCard20 key, with Help and
 * Cancel hidden.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
* 
* Install VPD Card
* 
**/
public class PBMLRackInstallVPDCard20 extends TextOnlyDataBean
{
      public void load()
      {
            super.load();

            // Set the text
		setText(getString("MLInstallVPDCard20.text"));

            hideHelpButton();
            hideCancelButton();
      }      
}
