/*
 * Builds one procedure step as a text panel with a two-choice radio group. The body text, group
 * title and both choice labels are looked up by string keys that start with
 * MLInstallServiceProcessorAssemblyAndBattery40.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;

/**
* 
* Install Service Processor Assembly and Battery
* 
**/
public class PBMLInstallServiceProcessorAssemblyAndBattery40 extends TextAndRadiobuttonGroupDataBean
{
      public void load()
      {
            // The parent's load runs before the setters below, so the values set here come after
            // whatever the parent prepares.
            super.load();

            // Set the text
		setText(getString("MLInstallServiceProcessorAssemblyAndBattery40.text"));
            // The title key ends in RBG with no dot, while the choice keys use dotted suffixes.
            setButtongroupTitle(getString("MLInstallServiceProcessorAssemblyAndBattery40RBG.text"));
            setRadioButton1Title(getString("MLInstallServiceProcessorAssemblyAndBattery40.selection1.text"));
            setRadioButton2Title(getString("MLInstallServiceProcessorAssemblyAndBattery40.selection2.text"));

            hideHelpButton();
            hideCancelButton();
      }      
}
