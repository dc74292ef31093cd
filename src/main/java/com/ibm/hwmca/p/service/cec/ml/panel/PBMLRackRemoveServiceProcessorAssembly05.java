/*
 * Shows the service processor assembly removal step as plain text from the
 * MLRemoveServiceProcessorAssembly05 key, with Help and Cancel hidden.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
* 
* Remove Service Processor Assembly
* 
**/
public class PBMLRackRemoveServiceProcessorAssembly05 extends TextOnlyDataBean
{
      public void load()
      {
            super.load();

            // Set the text
		setText(getString("MLRemoveServiceProcessorAssembly05.text"));

            hideHelpButton();
            hideCancelButton();
      }      
}
