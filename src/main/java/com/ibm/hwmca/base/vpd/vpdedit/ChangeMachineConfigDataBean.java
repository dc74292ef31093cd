/*
 * Holds the values of a panel for editing machine configuration fields and passes button presses
 * on to the tasklet. The fields are filled only through the setters, because load() and save() are
 * empty and the fields stay null until set. panelAction() disposes the panel on CANCEL. For any
 * other command it first stores all panel elements and then posts a request with the command under
 * "action". It adds this bean under "CfgPanelData" only for the update and undo buttons.
 */
package com.ibm.hwmca.base.vpd.vpdedit;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;

public class ChangeMachineConfigDataBean
    extends PanelBean 
{
  private static final String   TRACE_MASKT  = "XVPD   T";
  private static final String   TRACE_MASKF  = "XVPD   F";
  private static final String   TRACE_MASKD  = "XVPD   D";

  /**
   * Each field backs one panel element, and the framework reads and writes it through the matching
   * getter and setter.
   */
  private String m_sMachineConfigurationDataOutput;
  private String m_sMachineTypeEdit;
  private String m_sIoWorldWidePortNumberEdit;
  private String m_sMachineModelEdit;
  private String m_sCecLocationEdit;
  private String m_sMachineSerialNumberEdit;
  private String m_sExpansionBoxLocationEdit;
  private String m_sCecSerialNumberEdit;




  /**
   * Like every setter here, this stores the value unchanged with no check, although
   * IllegalUserDataException is declared.
   */
  public void setMachineConfigurationDataOutput(
    String p_sMachineConfigurationDataOutput)
    throws IllegalUserDataException
  {
    m_sMachineConfigurationDataOutput = p_sMachineConfigurationDataOutput;
    return;
  }

  public String getMachineConfigurationDataOutput()
  {
    return m_sMachineConfigurationDataOutput;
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



  public void setIoWorldWidePortNumberEdit(
    String p_sIoWorldWidePortNumberEdit)
    throws IllegalUserDataException
  {
    m_sIoWorldWidePortNumberEdit = p_sIoWorldWidePortNumberEdit;
    return;
  }

  public String getIoWorldWidePortNumberEdit()
  {
    return m_sIoWorldWidePortNumberEdit;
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



  public void setCecLocationEdit(
    String p_sCecLocationEdit)
    throws IllegalUserDataException
  {
    m_sCecLocationEdit = p_sCecLocationEdit;
    return;
  }

  public String getCecLocationEdit()
  {
    return m_sCecLocationEdit;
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



  public void setExpansionBoxLocationEdit(
    String p_sExpansionBoxLocationEdit)
    throws IllegalUserDataException
  {
    m_sExpansionBoxLocationEdit = p_sExpansionBoxLocationEdit;
    return;
  }

  public String getExpansionBoxLocationEdit()
  {
    return m_sExpansionBoxLocationEdit;
  }



  public void setCecSerialNumberEdit(
    String p_sCecSerialNumberEdit)
    throws IllegalUserDataException
  {
    m_sCecSerialNumberEdit = p_sCecSerialNumberEdit;
    return;
  }

  public String getCecSerialNumberEdit()
  {
    return m_sCecSerialNumberEdit;
  }



  public Capabilities getCapabilities()
  {
    return null;
  }

  public void verifyChanges()
    throws IllegalUserDataException
  {
  }

  /**
   * No defaults are set here, so every getter returns null until the framework or the tasklet
   * calls the matching setter.
   */
  public void load()
  {
  }

  public void save()
  {
  }

  public void panelAction(
    TaskActionEvent p_evtAction)
  {
    Trace.trace( TRACE_MASKT, "-> VpdEditBean.panelAction()" );

    String sAction;
    sAction = p_evtAction.getActionCommand();




    // Process the requested action.
    if ( sAction.equals("CANCEL"))
    {
      // Closing here skips storeAllElements(), so the entered values never reach the setters or
      // the tasklet.
      dispose();
    }
    else
    {
      // First store all the field info.
      userTaskManager.storeAllElements();
      // storeAllElements() has already run above this block, so the fields hold the panel's
      // current input when this bean is attached to the request.
      try
      {
        // The current data (Operator entries) must be passed back to the Tasklet,
        // so when necessary, instantiate and initialize a new PanelTasklet request.
        PanelTaskletRequest taskletRequest = new PanelTaskletRequest();

        // Action button or Radio Button Group in Select Panel.
        if (    sAction.equals("UpdateVpdButton" )
             || sAction.equals("UndoLastActionButton" ) ) 
        {
          // The tasklet gets a reference to this bean and reads the edited values through its
          // getters. Other commands send no field data.
          taskletRequest.setData("CfgPanelData", this);
        }
        // Set for every command that is not a cancel, so the tasklet can always dispatch on
        // "action".
        taskletRequest.setData("action", sAction);
        postTaskletRequest(taskletRequest);
      }
      catch(Exception exc)
      {
        // A failure while building or posting the request is traced and closes the panel.
        Trace.trace(TRACE_MASKF, "Exception in action handler = " + exc);
        dispose();
      }
    }
    Trace.trace( TRACE_MASKT, "<- VpdEditBean.panelAction()" );
  }
}
