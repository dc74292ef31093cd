package com.ibm.hwmca.base.vpd.vpdedit;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;

/**
 * Panel bean for choosing the type of search. The chosen radio button name itself becomes the
 * posted action.
 */
public class TypeOfSearchBean
    extends PanelBean 
{
  private static final String   TRACE_MASKT  = "XVPD   T";
  private static final String   TRACE_MASKF  = "XVPD   F";
  private static final String   TRACE_MASKD  = "XVPD   D";

  private String[] m_sSelectTypeOfSearchChoiceSelection;



  public void setSelectTypeOfSearchChoiceSelection(
    String[] p_sSelection)
    throws IllegalUserDataException
  {
    m_sSelectTypeOfSearchChoiceSelection = p_sSelection;
    return;
  }

  public String[] getSelectTypeOfSearchChoiceSelection()
  {
    return m_sSelectTypeOfSearchChoiceSelection;
  }



  public Capabilities getCapabilities()
  {
    return null;
  }

  public void verifyChanges()
    throws IllegalUserDataException
  {
  }

  public void load()
  {
    // Initialize the default selection of the select type of search Button Group.
    m_sSelectTypeOfSearchChoiceSelection = new String[1];
    // Location search is preselected, and exactly one element is kept so panelAction can read
    // index 0.
    m_sSelectTypeOfSearchChoiceSelection[0] = "LocationRb";
  }

  public void save()
  {
  }

  /**
   * CANCEL disposes the panel. Any other command stores the fields, then posts the selected search
   * type as "action" and ignores the command string.
   */
  public void panelAction(
    TaskActionEvent p_evtAction)
  {
    Trace.trace( TRACE_MASKT, "-> TypeOfSearchBean.panelAction()" );

    String sAction;
    sAction = p_evtAction.getActionCommand();




    // Process the requested action.
    if ( sAction.equals("CANCEL"))
    {
      dispose();
    }
    else
    {
      // First store all the field info.
      userTaskManager.storeAllElements();
      try
      {
        // The current data (Operator entries) must be passed back to the Tasklet,
        // so when necessary, instantiate and initialize a new PanelTasklet request.
        PanelTaskletRequest taskletRequest = new PanelTaskletRequest();

        // Action button or Radio Button Group in Select Panel.
        taskletRequest.setData("action", m_sSelectTypeOfSearchChoiceSelection[0]);
        postTaskletRequest(taskletRequest);
      }
      catch(Exception exc)
      {
        // A failure while building or posting the request is traced, and the panel is closed.
        Trace.trace(TRACE_MASKF, "Exception in action handler = " + exc);
        dispose();
      }
    }
    Trace.trace( TRACE_MASKT, "<- TypeOfSearchBean.panelAction()" );
  }
}
