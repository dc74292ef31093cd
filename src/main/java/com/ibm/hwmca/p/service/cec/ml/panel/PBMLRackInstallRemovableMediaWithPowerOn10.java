/*
 * Shows an install step as text beside a wide graphic, with Help and Cancel hidden.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

/**
* 
* Install Removable Media with Power On
* 
**/
public class PBMLRackInstallRemovableMediaWithPowerOn10 extends TextAndWideGraphicDataBean
{
      public void load()
      {
            super.load();

            // The image base name and the text key base name differ, so renaming one does not
            // rename the other.
            setGraphic("com/ibm/hwmca/p/service/images/"+"MLRackInstallRemovableMedia10.gif");

		setText(getString("MLInstallRemovableMediaWithPowerOn10.text"));

            hideHelpButton();
            hideCancelButton();
      }      
}
