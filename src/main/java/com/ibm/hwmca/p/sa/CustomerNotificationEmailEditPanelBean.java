package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Panel bean for editing one notification e-mail entry: its key, address and selected notification
 * options. Control requests made before prepare are queued and replayed there.
 */
public class CustomerNotificationEmailEditPanelBean extends PanelBean
{
  //
  // private data
  //
  private transient UserTaskManager    utm = null;
  private Vector                       prepareEnableVector = null;
  private Vector                       prepareDisableVector = null;
  private Vector                       prepareShowVector = null;
  private Vector                       prepareHideVector = null;
  private Vector                       prepareNotifyVector = null;

  private final static String TRACE_MASKT        = "ESA    T";
  private final static String TRACE_MASKF        = "ESA    F";
  private final static String TRACE_MASKD        = "ESA    D";
  
  private String                      m_sEditEmailAddress;
  private String[]                    m_sNotificationOptionSelection;
  private String                      m_EmailKey;


  //
  // implemented PanelBean abstract methods
  //
  /**
   * Beans must implement the editing start function. Prepare is called to
   * manage the enabled status of resources.
   */
  public void prepare() 
  {

    // Caching the manager here switches the control helpers from queuing to applying at once.
    UserTaskManager    taskletUtm = getUserTaskManager();
    utm = taskletUtm;
    String             strControlName = "";

    //  Disable controls specified by bean.
    //
    if (prepareDisableVector != null)
    {
        // Disables are replayed before enables, so a control queued for both ends up enabled. The
        // queues are not cleared, so each prepare replays them in full.
        Enumeration enumeration = prepareDisableVector.elements();

        while (enumeration.hasMoreElements())
        {
      strControlName = (String) enumeration.nextElement();
      taskletUtm.setEnabled(strControlName, false);
    }
    }

    //  Enable controls specified by bean.
    //
    if (prepareEnableVector != null)
    {
        Enumeration enumeration = prepareEnableVector.elements();

        while (enumeration.hasMoreElements())
        {
      strControlName = (String) enumeration.nextElement();
      taskletUtm.setEnabled(strControlName, true);
    }
    }

    //  Hide controls specified by bean.
    //
    if (prepareHideVector != null)
    {
        // Hides likewise come before shows, so a control queued for both ends up shown.
        Enumeration enumeration = prepareHideVector.elements();

        while (enumeration.hasMoreElements())
        {
      strControlName = (String) enumeration.nextElement();
      taskletUtm.setShown(strControlName, false);
    }
    }

    //  Show controls specified by bean.
    //
    if (prepareShowVector != null)
    {
        Enumeration enumeration = prepareShowVector.elements();

        while (enumeration.hasMoreElements())
        {
      strControlName = (String) enumeration.nextElement();
      taskletUtm.setShown(strControlName, true);
    }
    }

    //  Notify controls specified by bean.
    //
    if (prepareNotifyVector != null)
    {
        Enumeration enumeration = prepareNotifyVector.elements();

        while (enumeration.hasMoreElements())
        {
      strControlName = (String) enumeration.nextElement();
      taskletUtm.setNotifySelection(strControlName, true);
    }
    }

  } // end of prepare()


  /**
   * This function disables a control.
   * Mark down prepare time requests.
   *
   * @param   controlName is thename of the control to disable.
   * @see com.ibm.ui.framework.UserElementManager#setEnabled
   */
  public void disableControl(String controlName) 
  {
      // Until prepare stores the manager, the request is queued for prepare to apply; afterwards
      // it takes effect immediately. Names are used as given, with no mount prefix.
      if (utm == null)
      {
      if (prepareDisableVector == null)
      {
        prepareDisableVector = new Vector();
      }

      prepareDisableVector.addElement(controlName);
    }
      else
      {
      utm.setEnabled(controlName, false);
    }

  } // end disableControl


  /**
   * This function enables a control.
   * Mark down prepare time requests.
   *
   * @param   controlName is thename of the control to disable.
   * @see com.ibm.ui.framework.UserElementManager#setEnabled
   */
  public void enableControl(String controlName) 
  {
      if (utm == null)
      {
      if (prepareEnableVector == null)
      {
        prepareEnableVector = new Vector();
      }

      prepareEnableVector.addElement(controlName);
    }
      else
      {
      utm.setEnabled(controlName, true);
    }

  } // end enableControl
  

  /**
   * This function hides a control.
   * Mark down prepare time requests.
   *
   * @param   controlName is thename of the control to hide.
   * @see com.ibm.ui.framework.UserElementManager#hide
   */
  public void hideControl(String controlName) 
  {
      if (utm == null)
      {
      if (prepareHideVector == null)
      {
        prepareHideVector = new Vector();
      }

      prepareHideVector.addElement(controlName);
    }
      else
      {
      utm.setShown(controlName, false);
    }

  } // end hideControl


  /**
   * This function shows a control.
   * Mark down prepare time requests.
   *
   * @param   controlName is the name of the control to show.
   * @see com.ibm.ui.framework.UserElementManager#show
   */
  public void showControl(String controlName) 
  {
      if (utm == null)
      {
      if (prepareShowVector == null)
      {
        prepareShowVector = new Vector();
      }

      prepareShowVector.addElement(controlName);
    }
      else
      {
      utm.setShown(controlName, true);
    }

  } // end showControl


    /**
     * This function notifies a control.
     * Mark down prepare time requests.
     *
     * @param   controlName is the name of the control to show.
     * @see com.ibm.ui.framework.UserElementManager#show
     */
    public void NotifySelection(String controlName)
    {
        // Same queue-or-apply rule as the other control helpers. Selection notification is only
        // ever turned on here, never off.
        if (utm == null)
        {
            if (prepareNotifyVector == null)
            {
                prepareNotifyVector = new Vector();
            }

            prepareNotifyVector.addElement(controlName);
    }
        else
        {
            utm.setNotifySelection(controlName, true);
        }
    }

    //
  // public visible
  //
  
  // Setters first
  /**
   * This function sets data for data structure using the given 
   * data from the bean.
   * Exceptions will be thrown to caller.
   * @param   new data string
   * @see     com.ibm.ui.BaseElementState#setValue
   */
  public void setEditEmailAddress(String Address)
    throws IllegalUserDataException
  {
        // Stored as given; no check is made and nothing is thrown despite the declared exception.
        m_sEditEmailAddress = Address; 
  }


  /**
   * This function returns data from the data structure.
   *
   * @return  data of the data structure.
   * @see     com.ibm.ui.BaseElementState#getValue
   */
  public String getEditEmailAddress()
  {
      return m_sEditEmailAddress;
  }
  
  
  /**
   * This function sets data for data structure using the given 
   * data from the bean.
   * Exceptions will be thrown to caller.
   * @param   new data string
   * @see     com.ibm.ui.BaseElementState#setValue
   */
  public void setNotificationOptionSelection(String[] selectArray)
    throws IllegalUserDataException
  {
      // The caller's array is kept, not copied, so later changes to it show through the getter.
      m_sNotificationOptionSelection = selectArray; 
  }


  /**
   * This function returns data from the data structure.
   *
   * @return  data of the data structure.
   * @see     com.ibm.ui.BaseElementState#getValue
   */
  public String[] getNotificationOptionSelection()
  {
      return m_sNotificationOptionSelection;
  }
  
  public void setEmailKey(String emailKey)
  {
      m_EmailKey = emailKey; 
  }


  public String getEmailKey()
  {
      return m_EmailKey;
  }


    // *************************************
    // Bean data access and verify functions
    // *************************************

    /**
     * This function returns the capabilities of this panel bean.  No specific
     * capabilities are defined in this implementation.
     *
     * @return  The bean capabilities
     * @see com.ibm.ui.framework.Capabilities
     * @see PanelBean#getCapabilities
     */
    public Capabilities getCapabilities()
    {
        // No capabilities are defined, so the framework gets null.
        return ( null );
    } // end getCapabilities


    /**
     * This method verified the user changes in a task panel.  This method
     * should be overridden by task panel bean implementations.
     * <p>
     * Note:  This method will not be called for task type USER.
     *
     * @see PanelBean#verifyChanges()
     */
    public void verifyChanges() throws IllegalUserDataException
    {
        // nothing to verify

    } // end verifyChanges


    /**
     * Beans must implement the initial load function.  Load is called before
     * control is returned to the framework.
     */
    public  void  load() 
    {
    
    } // end of load()


    /**
     * Beans must implement the save function for storing data.  This method
     * is called in response to an OK selection.
     */
    public void save()
    {

    } // end save()

  /**
   * Beans must implement the update function to allow controlled
   * modification of state elements' values. The implementation is free
   * to specify exactly what parts of the given object should be used
   * to modify the existing panel.
   */
  public void update(Object newData) 
  {
    
        Trace.trace(TRACE_MASKF, "update() entry");
        CustomerNotificationEmailEditPanelBean EmailPB = 
            (CustomerNotificationEmailEditPanelBean) newData;
    
        // The values are copied only once prepare has set the manager; before that the new data is
        // ignored. Any newData of another type throws ClassCastException.
        if (utm != null)
        {
            setEmailKey(EmailPB.getEmailKey());
            setEditEmailAddress(EmailPB.getEditEmailAddress());
            setNotificationOptionSelection(EmailPB.getNotificationOptionSelection());
            // The panel is refreshed after all three values are set.
            utm.refreshAllElements();
        }

  } // end update()
  


  /**
   * This function is called when action events are generated by the UI
   * framework. Events will normally be generated by a buttons.
   * This bean will notify the tasklet upon responding to an event.
   *
   * @param event is a framework supplied object supplying an
   *          object representing the event that occurred.
   * @see com.ibm.ui.TaskActionEvent
   */
  public void panelAction(TaskActionEvent event) 
  {    
    System.out.println("[CustomerNotificationEmailEditPanelBean]: panelAction( " + event + " )");
    System.out.println("[CustomerNotificationEmailEditPanelBean]: panelAction( " + event.getElementName() + " )");
    String elemName = event.getElementName();
    
    // Element names are matched by suffix, so a prefixed name ending in "CancelButton" still
    // matches.
    if ( elemName.endsWith( "CancelButton" ) )
    {
        System.out.println("[CustomerNotificationEmailEditPanelBean]: CancelButton");
        dispose();
    }
    else if ( elemName.endsWith( "UpdateButton" ) )
    {
        try
        {
            // Panel values are stored into this bean before it is posted, so the tasklet reads the
            // user's edits through its getters.
            utm.storeAllElements();
            
            System.out.println("[CustomerNotificationEmailEditPanelBean]: AddButton");
            
            // post this information back to the tasklet
            PanelTaskletRequest request = new PanelTaskletRequest();

            request.setData("event", event);
            request.setData("bean", this);
            postTaskletRequest(request);
        }
        catch ( Exception e )
        {
            // Failures here are only traced: no request is posted and the panel stays open.
            Trace.trace( TRACE_MASKF, "[CustomerNotificationEmailEditPanelBean] panelAction Exception" );
            Trace.trace( TRACE_MASKF, e );
        }

    }
    else
    {
        // Any other element is only logged; nothing is stored or posted.
        System.out.println("[CustomerNotificationEmailEditPanelBean]: appears to be an 'OKButton', posting new request");
    }

  } // end panelAction

} // end CustomerNotificationEmailEditPanelBean
