package com.ibm.hwmca.base.vpd.vpdedit;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.ValueDescriptor;

/**
 * Panel bean that lists FRU locations as radio buttons and returns the picked one to the tasklet.
 */
public class DisplayLocationsBean
    extends PanelBean 
{
  private static final String   TRACE_MASKT  = "XVPD   T";
  private static final String   TRACE_MASKF  = "XVPD   F";
  private static final String   TRACE_MASKD  = "XVPD   D";

  private String m_sLocationsChoice;
  private transient ValueDescriptor[] m_vdLocationsChoice;
  /**
   * Set through setFrus. It must be non-null before load runs, because load reads its length.
   */
  private String[] frus;
  
  /** 
   * Returns the ValueDescriptors of the locations choice group.
   * 
   * @returns ValueDescriptor[] or null
   */
  public ValueDescriptor[] getLocationsChoiceList()
  {
    return m_vdLocationsChoice;
  }

  public void setLocationsChoice(
    String p_sLocationsChoice)
    throws IllegalUserDataException
  {
    m_sLocationsChoice = p_sLocationsChoice;
    return;
  }

  public String getLocationsChoice()
  {
    return m_sLocationsChoice;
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
    // Stays empty when there are no locations, so "location" is then posted as an empty string.
    m_sLocationsChoice = "";
    int i, length;
    // Create the Radio Button list.
    length = frus.length;
    // Default to the first entry, if any.
    if ( length > 0 )
    {
      m_sLocationsChoice = frus[0];
    }
    m_vdLocationsChoice = new ValueDescriptor[length];
    // Create a Radio Button entry for each FRU location.
    for ( i = 0; i < length; i++ )
    {
      // Each entry pairs an index-based label, for example "FRU Location 0" for the first, with
      // its location string.
      m_vdLocationsChoice[i] = new ValueDescriptor("FRU Location " + i, frus[i]);
    }
  }

  public void save()
  {
  }

  public void panelAction(
    TaskActionEvent p_evtAction)
  {
    Trace.trace( TRACE_MASKT, "-> DisplayLocationsBean.panelAction()" );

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
        if (    sAction.equals("DisplaySelectionLocationButton" ) ) 
        {
            // Only the display button sends the chosen location. Other commands post the action
            // alone.
            taskletRequest.setData("location", m_sLocationsChoice);
        }
        taskletRequest.setData("action", sAction);
        postTaskletRequest(taskletRequest);
      }
      catch(Exception exc)
      {
        Trace.trace(TRACE_MASKF, "Exception in action handler = " + exc);
        dispose();
      }
    }
    Trace.trace( TRACE_MASKT, "<- DisplayLocationsBean.panelAction()" );
  }

/**
 * Stores the caller's array as given, with no copy, so later changes to it show up in the next
 * load.
 */
void setFrus(String[] locsArray)
{
    frus = locsArray;
}
}
