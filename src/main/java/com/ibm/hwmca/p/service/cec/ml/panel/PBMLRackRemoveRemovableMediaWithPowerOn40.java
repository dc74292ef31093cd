/*
 * Shows a removable-media removal step as text beside a picture. The image file is numbered 20,
 * while the class and text key are numbered 40.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
* 
* Remove Removable Media with Power On
* 
**/
public class PBMLRackRemoveRemovableMediaWithPowerOn40 extends TextAndGraphicDataBean
{
      public void load()
      {
            super.load();

            setGraphic("com/ibm/hwmca/p/service/images/"+"MLRackRemoveRemovableMedia20.gif");

		setText(getString("MLRemoveRemovableMediaWithPowerOn40.text"));

            hideHelpButton();
            hideCancelButton();
      }      
}
