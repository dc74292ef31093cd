package com.ibm.hwmca.xfw.service.panel;

import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * The Panel API for text and one button group and a button bar
 * 
 **/
public class PBCommonCecPartitionDeactivate extends TextAndRadiobuttonGroupDataBean
{
  public void load()
  {
    // The base panel loads first, and the text and titles below are set after it.
    super.load();

    // Standard Tag Set
    setText(getString("_common.PBCommonCecPartitionShutdown.text"));
    setButtongroupTitle(getString("_common.selectanaction.text"));
    setRadioButton1Title(getString("_common.Partitions.selection1.text"));
    // DefaultNonConcurrentCecFru treats any choice other than the first button as a delay.
    setRadioButton2Title(getString("_common.Partitions.selection2.text"));
    hideHelpButton();
    hideCancelButton();
  }
}
