/*
 * Results panel bean whose constructors fill in text and results, plus an optional description and
 * location, and which turns the user's choice into a service directive. getUserSelectionDirective
 * checks the pressed control first, then maps the first selected radio button to CONTINUE, RETRY
 * or DELAY.
 */
package com.ibm.hwmca.xfw.service.panel;

import com.ibm.hwmca.fw.service.panel.ResultsAnd3ButtonGroupDataBean;
import com.ibm.hwmca.xfw.service.SD;

/**
 * The Panel API for a results panel
 *
 **/
public class PBCommonDisplayResults extends ResultsAnd3ButtonGroupDataBean
{
  public PBCommonDisplayResults()
  {
  }

  public PBCommonDisplayResults(String strTextPassed,
                                String strResultPassed)
  {
    setText(strTextPassed);
    setResults(strResultPassed);
  }

  public PBCommonDisplayResults(String strTextPassed,
                                String strResultPassed,
                                String strLocationPassed)
  {
    setText(strTextPassed);
    setResults(strResultPassed);
    setLocation(strLocationPassed);
  }

  public PBCommonDisplayResults(String strTextPassed,
                                String strResultPassed,
                                String strDescriptionPassed,
                                String strLocationPassed)
  {
    setText(strTextPassed);
    setResults(strResultPassed);
    setDescription(strDescriptionPassed);
    setLocation(strLocationPassed);
  }

  public void load()
  {
    super.load();
  }

  public Object getUserSelectionDirective()
  {
    // Cancel is matched ignoring case and wins over any radio selection, returning SWITCH_FRUS.
    String strButtonPressed = getElementName();
    if(strButtonPressed.equalsIgnoreCase("ButtonCancel"))
    {
      return (Object)SD.SWITCH_FRUS;
    }

    String[] selection = getButtongroupSelection();

    if (selection != null) {
        // Only the first entry of the selection array is compared.
        if (selection[0].equals("RadioButton1")) {
            return SD.CONTINUE;
        } else if (selection[0].equals("RadioButton2")) {
            return SD.RETRY;
        } else if (selection[0].equals("RadioButton3")) {
            return SD.DELAY;
        } else {
            // An unrecognized name such as RadioButton4, like a null selection below, also yields
            // CONTINUE.
            return SD.CONTINUE;
        }
    } else {
        return SD.CONTINUE;
    }
  }
}
