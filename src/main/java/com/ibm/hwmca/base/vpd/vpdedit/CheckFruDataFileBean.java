/*
 * Plain DataBean that holds the selection of a single choice group and handles no actions. load()
 * resets the selection to an empty array, so the getter returns a non-null value with nothing
 * chosen until the framework calls the setter.
 */
package com.ibm.hwmca.base.vpd.vpdedit;

import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;

public class CheckFruDataFileBean
    implements DataBean
{
  private String[] m_sSelectAnOptionChoiceSelection;



  /**
   * Returns Capabilities, if any.
   *
   * @returns Capabilities - null
   */
  public Capabilities getCapabilities()
  {
    return null;
  }



  public void setSelectAnOptionChoiceSelection(
    String[] p_sSelection)
    throws IllegalUserDataException
  {
    m_sSelectAnOptionChoiceSelection = p_sSelection;
    return;
  }

  public String[] getSelectAnOptionChoiceSelection()
  {
    return m_sSelectAnOptionChoiceSelection;
  }



  public void verifyChanges()
    throws IllegalUserDataException
  {
  }

  public void load()
  {
    m_sSelectAnOptionChoiceSelection = new String[0];
  }

  public void save()
  {
  }

}
