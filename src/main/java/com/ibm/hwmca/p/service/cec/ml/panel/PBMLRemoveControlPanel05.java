/*
 * Shows a control panel removal step as text with a two-choice radio group. Unlike the install
 * panels, it hides neither Help nor Cancel, and it explicitly shows the Previous control by name.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;

/**
* 
* ML: Remove Control Panel
* 
**/
public class PBMLRemoveControlPanel05 extends TextAndRadiobuttonGroupDataBean
{
      public void load()
      {
            super.load();

            // Set the text
		setText(getString("MLRemoveControlPanel05.text"));

            // Show the previous
            showControl("ButtonPrevious");

            // Title and both labels follow the MLRemoveControlPanel05 key pattern, with an RBG
            // suffix for the title.
            setButtongroupTitle(getString("MLRemoveControlPanel05RBG.text"));
            setRadioButton1Title(getString("MLRemoveControlPanel05.selection1.text"));
            setRadioButton2Title(getString("MLRemoveControlPanel05.selection2.text"));
      }      
}
