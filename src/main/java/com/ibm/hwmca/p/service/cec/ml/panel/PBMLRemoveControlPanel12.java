/*
 * Shows a control panel removal step as text with a three-choice button group, explicitly shows
 * Previous, and leaves Help and Cancel visible.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.QueryAnd3ButtonGroupDataBean;

/**
* 
* ML: Remove Control Panel
* 
**/
public class PBMLRemoveControlPanel12 extends QueryAnd3ButtonGroupDataBean
{
      public void load()
      {
            super.load();

            // Set the text
		setText(getString("MLRemoveControlPanel12.text"));

            // Show the previous
            showControl("ButtonPrevious");

            setButtongroupTitle(getString("MLRemoveControlPanel12RBG.text"));
            setRadioButton1Title(getString("MLRemoveControlPanel12.selection1.text"));
            setRadioButton2Title(getString("MLRemoveControlPanel12.selection2.text"));
            // Only this panel sets a third label, matching its parent's three-choice group.
            setRadioButton3Title(getString("MLRemoveControlPanel12.selection3.text"));
      }      
}
