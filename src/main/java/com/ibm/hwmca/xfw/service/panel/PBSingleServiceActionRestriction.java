package com.ibm.hwmca.xfw.service.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

import java.util.Map;

/**
 * Panel to handle indicate single service action restriction.
 *
 * The Generic single service action provides the user with a
 * confirmation instruction.
 */
public class PBSingleServiceActionRestriction extends TextOnlyDataBean
{

  public void load()
  {
    super.load();
    boolean textSet = false;

    // Check if we have a problem number for setting the appropriate message
    Map m = this.getDataMap();
    if (m != null) {
        // The entry must be a String, or this cast throws ClassCastException.
        String problemNumberString = (String)m.get("problemNumberString");
        
        // A missing or empty problem number selects the non-problem text.
        if (problemNumberString == null || problemNumberString.isEmpty()){
            setText(getString("_common.PBCommonSingleServiceAction_NonProblem.text"));
            textSet = true;
        }
    }
    // A null data map, like a non-empty problem number, falls through to the problem text.
    if (textSet == false) {
        setText(getString("_common.PBCommonSingleServiceAction_Problem.text"));
    }

    hideHelpButton();
    hideCancelButton();
    hideControl("ButtonPrevious");
  }


  public Object getUserSelectionDirective()
  {
    return null;
  }
}
