package com.ibm.hwmca.base.vpd.vpdedit;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;

/**
 * Panel bean for the main VPD editor menu of options.
 */
public class VpdEditBean
    extends PanelBean 
{
  private static final String   TRACE_MASKT  = "XVPD   T";
  private static final String   TRACE_MASKF  = "XVPD   F";
  private static final String   TRACE_MASKD  = "XVPD   D";

  private String[] m_sVpdEditorSelectionsChoiceSelection;



  public void setVpdEditorSelectionsChoiceSelection(
    String[] p_sSelection)
    throws IllegalUserDataException
  {
    m_sVpdEditorSelectionsChoiceSelection = p_sSelection;
    return;
  }

  public String[] getVpdEditorSelectionsChoiceSelection()
  {
    return m_sVpdEditorSelectionsChoiceSelection;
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
    // Initialize the default selection of the Select an option Button Group.
    m_sVpdEditorSelectionsChoiceSelection = new String[1];
    // "Display or alter system data" is preselected, and exactly one element is kept so
    // panelAction can read index 0.
    m_sVpdEditorSelectionsChoiceSelection[0] = "DisplayOrAlterSystemDataRb";
  }

  public void save()
  {
  }

  /**
   * CANCEL disposes the panel. Other commands store the fields, then post the selected option name
   * as "action", whichever button fired.
   */
  public void panelAction(
    TaskActionEvent p_evtAction)
  {
    Trace.trace( TRACE_MASKT, "-> VpdEditBean.panelAction()" );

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
        taskletRequest.setData("action", m_sVpdEditorSelectionsChoiceSelection[0]);
        postTaskletRequest(taskletRequest);
      }
      catch(Exception exc)
      {
        // A failure while building or posting the request is traced, and the panel is closed.
        Trace.trace(TRACE_MASKF, "Exception in action handler = " + exc);
        dispose();
      }
    }
    Trace.trace( TRACE_MASKT, "<- VpdEditBean.panelAction()" );
  }
}
