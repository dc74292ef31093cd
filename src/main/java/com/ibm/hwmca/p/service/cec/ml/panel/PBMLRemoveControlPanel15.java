/*
 * Presents control panel removal text from the MLRemoveControlPanel15 key on a text-only panel,
 * with Help and Cancel hidden.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
* 
* ML: Remove Control Panel
* 
**/
public class PBMLRemoveControlPanel15 extends TextOnlyDataBean
{
      public void load()
      {
            super.load();

            // Set the text
		setText(getString("MLRemoveControlPanel15.text"));

            hideHelpButton();
            hideCancelButton();
      }      
}
