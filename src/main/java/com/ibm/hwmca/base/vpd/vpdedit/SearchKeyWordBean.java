package com.ibm.hwmca.base.vpd.vpdedit;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;

/**
 * Panel bean for entering the value of a keyword search. The search type set through setSearchType
 * decides how the value is checked.
 */
public class SearchKeyWordBean
    extends PanelBean 
{
  private static final String   TRACE_MASKT  = "XVPD   T";
  private static final String   TRACE_MASKF  = "XVPD   F";
  private static final String   TRACE_MASKD  = "XVPD   D";

  private String m_sSearchValueEdit;
  private String searchType;



  public void setSearchValueEdit(
    String p_sSearchValueEdit)
    throws IllegalUserDataException
  {
    m_sSearchValueEdit = p_sSearchValueEdit;
    Trace.trace(TRACE_MASKF, "m_sSearchValueEdit = " + m_sSearchValueEdit);
    verifyChanges();
    return;
  }

  public String getSearchValueEdit()
  {
    return m_sSearchValueEdit;
  }



  public Capabilities getCapabilities()
  {
    return null;
  }

  /**
   * A part number may have at most 12 characters. A CCIN or machine type needs exactly 4, so
   * "12345" fails for "CcinRb". Any other type accepts any length. The value and searchType must
   * both be non-null here.
   */
  public void verifyChanges()
    throws IllegalUserDataException
  {
    // Verify the correctness of the field.
    int stringLen = m_sSearchValueEdit.length();
    if (    ((  searchType.equals("PartNumberRb" ))  && ( stringLen > 12 )) 
         || ((((  searchType.equals("CcinRb" ))  ||
                  (  searchType.equals("MachineTypeRb" ))))&&
                ( stringLen != 4 )) )
    {
      IllegalUserDataException exc = new IllegalUserDataException();
      // Names the field so the panel can point the operator at it.
      exc.setFailingElement("SearchValueEdit");
      throw exc;
    }
  }

  public void load()
  {
    // Starts empty, so an untouched field fails the 4-character rule for CCIN and machine type
    // searches.
    m_sSearchValueEdit = "";
  }

  public void save()
  {
  }

  /**
   * Must be called before verifyChanges, which compares against this value.
   */
  void setSearchType(String type)
  {
    searchType = type;
  }
  
  public void panelAction(
    TaskActionEvent p_evtAction)
  {
    Trace.trace( TRACE_MASKT, "-> SearchKeyWordBean.panelAction()" );

    String sAction;
    sAction = p_evtAction.getActionCommand();


    // Process the requested action.
    if ( sAction.equals("CANCEL") )
    {
      dispose();
    }
    else
    {
        // First store all the field info.
        userTaskManager.storeAllElements();
        // Validate the current panel input.
        verifyChanges();
        try
        {
          // The current data (Operator entries) must be passed back to the Tasklet,
          // so when necessary, instantiate and initialize a new PanelTasklet request.
          PanelTaskletRequest taskletRequest = new PanelTaskletRequest();

          // Action button or Radio Button Group in Select Panel.
          taskletRequest.setData("action", "performSearch");
          // Send back the search string.
          taskletRequest.setData("searchString", m_sSearchValueEdit);
        
          postTaskletRequest(taskletRequest);
        }
        catch(Exception exc)
        {
          Trace.trace(TRACE_MASKF, "Exception in action handler = " + exc);
          dispose();
        }
    }
    Trace.trace( TRACE_MASKT, "<- SearchKeyWordBean.panelAction()" );
  }
}
