/*
 * Shows step 80 as instruction text beside a picture. The picture is a GIF loaded by a fixed path,
 * and the text comes from the step's string key.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
* 
* Install Service Processor Assembly and Battery
* 
**/
public class PBMLInstallServiceProcessorAssemblyAndBattery80 extends TextAndGraphicDataBean
{
      public void load()
      {
            super.load();

            // The folder prefix and file name are joined into a single path of the form
            // com/ibm/hwmca/p/service/images/<name>.gif.
            setGraphic("com/ibm/hwmca/p/service/images/"+"MLInstallServiceProcessorAssemblyAndBattery80.gif");

            // Set the text
		setText(getString("MLInstallServiceProcessorAssemblyAndBattery80.text"));


            hideHelpButton();
            hideCancelButton();
      }      
}
