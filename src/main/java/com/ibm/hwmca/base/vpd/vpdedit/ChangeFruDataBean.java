/*
 * Holds the values of a panel for editing one FRU's data and passes the operator's button presses
 * on to the tasklet. The framework fills the string fields through the setters, load() sets the
 * description and the default radio choice, and panelAction() picks, by action command, whether to
 * close the panel or post a PanelTaskletRequest. For the perform-selected-action button the
 * request carries the first radio choice and this bean itself, so the tasklet reads the edited
 * values back through the getters. Any other command that is not a cancel sends only its name.
 */
package com.ibm.hwmca.base.vpd.vpdedit;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;

public class ChangeFruDataBean
    extends PanelBean 
{
  /**
   * Trace category strings for Trace.trace: the T mask marks method entry and exit, and the F mask
   * marks a failed action.
   */
  private static final String   TRACE_MASKT  = "XVPD   T";
  private static final String   TRACE_MASKF  = "XVPD   F";
  private static final String   TRACE_MASKD  = "XVPD   D";

  /**
   * Each field below backs one panel element, and the framework moves its value in and out through
   * the matching setter and getter.
   */
  private String m_sDescriptionOutput;
  private String m_sTodLastUpdatedOutput;
  private String m_sLocationEdit;
  private String m_sSerialNumberEdit;
  private String m_sCcinEdit;
  private String m_sPartFeatureCodeEdit;
  private String m_sPartNumberEdit;
  private String m_sMachineTypeEdit;
  private String m_sEcNumberEdit;
  private String m_sMachineModelEdit;
  private String m_sFeatureNumberEdit;
  private String m_sMachineSerialNumberEdit;
  /**
   * Holds the names of the selected buttons in the action group. panelAction() reads only element
   * 0, so the array must hold at least one entry when the perform button is pressed.
   */
  private String[] m_sSelectDesiredActionBgSelection;




  /**
   * Like every setter here, this stores the value unchanged and never throws, although
   * IllegalUserDataException is declared.
   */
  public void setDescriptionOutput(
    String p_sDescriptionOutput)
    throws IllegalUserDataException
  {
    m_sDescriptionOutput = p_sDescriptionOutput;
    return;
  }

  public String getDescriptionOutput()
  {
    return m_sDescriptionOutput;
  }



  public void setTodLastUpdatedOutput(
    String p_sTodLastUpdatedOutput)
    throws IllegalUserDataException
  {
    m_sTodLastUpdatedOutput = p_sTodLastUpdatedOutput;
    return;
  }

  public String getTodLastUpdatedOutput()
  {
    return m_sTodLastUpdatedOutput;
  }



  public void setLocationEdit(
    String p_sLocationEdit)
    throws IllegalUserDataException
  {
    m_sLocationEdit = p_sLocationEdit;
    return;
  }

  public String getLocationEdit()
  {
    return m_sLocationEdit;
  }



  public void setSerialNumberEdit(
    String p_sSerialNumberEdit)
    throws IllegalUserDataException
  {
    m_sSerialNumberEdit = p_sSerialNumberEdit;
    return;
  }

  public String getSerialNumberEdit()
  {
    return m_sSerialNumberEdit;
  }



  public void setCcinEdit(
    String p_sCcinEdit)
    throws IllegalUserDataException
  {
    m_sCcinEdit = p_sCcinEdit;
    return;
  }

  public String getCcinEdit()
  {
    return m_sCcinEdit;
  }



  public void setPartFeatureCodeEdit(
    String p_sPartFeatureCodeEdit)
    throws IllegalUserDataException
  {
    m_sPartFeatureCodeEdit = p_sPartFeatureCodeEdit;
    return;
  }

  public String getPartFeatureCodeEdit()
  {
    return m_sPartFeatureCodeEdit;
  }



  public void setPartNumberEdit(
    String p_sPartNumberEdit)
    throws IllegalUserDataException
  {
    m_sPartNumberEdit = p_sPartNumberEdit;
    return;
  }

  public String getPartNumberEdit()
  {
    return m_sPartNumberEdit;
  }



  public void setMachineTypeEdit(
    String p_sMachineTypeEdit)
    throws IllegalUserDataException
  {
    m_sMachineTypeEdit = p_sMachineTypeEdit;
    return;
  }

  public String getMachineTypeEdit()
  {
    return m_sMachineTypeEdit;
  }



  public void setEcNumberEdit(
    String p_sEcNumberEdit)
    throws IllegalUserDataException
  {
    m_sEcNumberEdit = p_sEcNumberEdit;
    return;
  }

  public String getEcNumberEdit()
  {
    return m_sEcNumberEdit;
  }



  public void setMachineModelEdit(
    String p_sMachineModelEdit)
    throws IllegalUserDataException
  {
    m_sMachineModelEdit = p_sMachineModelEdit;
    return;
  }

  public String getMachineModelEdit()
  {
    return m_sMachineModelEdit;
  }



  public void setFeatureNumberEdit(
    String p_sFeatureNumberEdit)
    throws IllegalUserDataException
  {
    m_sFeatureNumberEdit = p_sFeatureNumberEdit;
    return;
  }

  public String getFeatureNumberEdit()
  {
    return m_sFeatureNumberEdit;
  }



  public void setMachineSerialNumberEdit(
    String p_sMachineSerialNumberEdit)
    throws IllegalUserDataException
  {
    m_sMachineSerialNumberEdit = p_sMachineSerialNumberEdit;
    return;
  }

  public String getMachineSerialNumberEdit()
  {
    return m_sMachineSerialNumberEdit;
  }



  public void setSelectDesiredActionBgSelection(
    String[] p_sSelection)
    throws IllegalUserDataException
  {
    // Stores the caller's array reference as given. If the array is null or empty, reading element
    // 0 in panelAction() throws inside its try, and the panel is disposed.
    m_sSelectDesiredActionBgSelection = p_sSelection;
    return;
  }

  public String[] getSelectDesiredActionBgSelection()
  {
    return m_sSelectDesiredActionBgSelection;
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
    // "Unknown" stays in the description until setDescriptionOutput() replaces it.
    m_sDescriptionOutput = "Unknown";
    // Initialize the default selection of the Select Desired Action Button Group.
    m_sSelectDesiredActionBgSelection = new String[1];
    // With this default, pressing the perform button before choosing anything sends
    // "UndoLastActionRb" as the radio action.
    m_sSelectDesiredActionBgSelection[0] = "UndoLastActionRb";
  }

  public void save()
  {
  }

  /**
   * Runs for each button press on the panel and chooses the request content from the action
   * command string.
   */
  public void panelAction(
    TaskActionEvent p_evtAction)
  {
    Trace.trace( TRACE_MASKT, "-> ChangeFruDataBean.panelAction()" );

    String sAction;
    sAction = p_evtAction.getActionCommand();




    // Process the requested action.
    if ( sAction.equals("CANCEL"))
    {
      // On cancel the panel element values are not stored and no request is posted, so the
      // operator's edits are dropped.
      dispose();
    }
    else
    {
      // First store all the field info.
      userTaskManager.storeAllElements();
      // storeAllElements() runs before this try, so the setters hold the panel's current contents
      // before the request captures them. An exception from that call is not caught here.
      try
      {
        // The current data (Operator entries) must be passed back to the Tasklet,
        // so when necessary, instantiate and initialize a new PanelTasklet request.
        PanelTaskletRequest taskletRequest = new PanelTaskletRequest();

        // Radio Button Group in Select Panel.
        if ( sAction.equals("PerformSelectedActionButton") ) 
        {
          // The tasklet gets the chosen button name under "VpdRbAction" and this bean under
          // "NewPanelData". For example, after load() with no change, "VpdRbAction" is
          // "UndoLastActionRb".
          taskletRequest.setData("VpdRbAction", m_sSelectDesiredActionBgSelection[0]);
          taskletRequest.setData("NewPanelData", this);
        }
        // Every posted request carries the command under "action", including requests that have no
        // other data.
        taskletRequest.setData("action", sAction);
        postTaskletRequest(taskletRequest);
      }
      catch(Exception exc)
      {
        // If building or posting the request fails, the exception is traced and the panel is
        // closed instead of staying open.
        Trace.trace(TRACE_MASKF, "Exception in action handler = " + exc);
        dispose();
      }
    }
    Trace.trace( TRACE_MASKT, "<- ChangeFruDataBean.panelAction()" );
  }
}
