package com.ibm.hwmca.xfw.service.panel;

import com.ibm.hwmca.fw.service.panel.TextAndEditBoxDataBean;

/**
 * The Panel API for displaying generic user messages
 *
 */
public class PBCommonGenericMessage extends TextAndEditBoxDataBean
{
  public void load()
  {
    super.load();

    // Standard Tag Set
    setCaption("EditBox",getString("_common.PBCommonGenericMessage.text"));
    hideHelpButton();
    hideCancelButton();
    hideControl("ButtonPrevious");
  }

  public Object getUserSelectionDirective()
  {
    // This always returns null, whatever the user does on this panel.
    return(null);
  }
}
