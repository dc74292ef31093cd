package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * PanelBean manages the state of the UI for customer notification e-mail settings.
 */

public class CustomerNotificationEmailPanelBean extends PanelBean 
{

    // *************
    // Trace defines
    // *************

    private static final String TRACE_MASKT              = "ESA    T";
    private static final String TRACE_MASKF              = "ESA    F";
    private static final String TRACE_MASKD              = "ESA    D";


    // ***************
    // private members
    // ***************

    private transient UserTaskManager    utm = null;
    /**
     * Each queue holds control names recorded before prepare, without the mount prefix. The queues
     * are never cleared, so every prepare call replays all of them.
     */
    private Vector                       prepareEnableVector = null;
    private Vector                       prepareDisableVector = null;
    private Vector                       prepareShowVector = null;
    private Vector                       prepareHideVector = null;
    private Vector                       prepareNotifyVector = null;

    private boolean                      m_bEnableEmailCheckbox;    
    private String                      m_sSMTPServer;
    private int                         m_dPort;
    /**
     * One row per e-mail entry. Column 0 is named by the map key and shows the address; column 1
     * shows the localized notification setting.
     */
    private ItemDescriptor[][]          m_idEmailAddresses;
    /**
     * Maps e-mail keys to ServiceAgentUtils.EmailValueObject values. getEmailSelectedMap looks
     * entries up here by the column 0 row names.
     */
    private Map                         m_EmailList;
    private ColumnDescriptor[]          m_cdEmailAddressesStructure;
    /**
     * Row indexes into m_idEmailAddresses; they stay meaningful only until the rows are rebuilt.
     */
    private int[]                       m_iEmailAddressesSelection;
  

    // ************************************
    // Bean data access and verify functions
    // ************************************


    /**
     * This function sets data for data structure using the given
     * data from the bean.
     * Exceptions will be thrown to caller.
     * @param   new data string
     * @see     com.ibm.ui.BaseElementState#setValue
     */
    public void setEnableEmailCheckbox(boolean EmailSetting)
    throws IllegalUserDataException
    {
        m_bEnableEmailCheckbox = EmailSetting;
        Trace.trace(TRACE_MASKF, "setEnableEmailCheckBox: "+m_bEnableEmailCheckbox);
        
        // Without a manager nothing is enabled or disabled here, and nothing is queued either.
        if(utm!=null)
        {
            Trace.trace(TRACE_MASKF, "utm not a null");
            if (m_bEnableEmailCheckbox)
            {
                enableControl("SMTPServer");
                enableControl("Port");
                enableControl("AddEmailButton");
                // The list and its row buttons need at least one row; with no rows only server,
                // port and add are enabled.
                if(getEmailAddressesRowCount()>0)
                {
                    enableControl("EmailAddresses");
                    enableControl("EditEmailButton");
                    enableControl("RemoveEmailButton");
                    enableControl("TestEmailButton");
                }
                else
                {
                    disableControl("EmailAddresses");
                    disableControl("EditEmailButton");
                    disableControl("RemoveEmailButton");
                    disableControl("TestEmailButton");
                }
            }
            else
            {
                disableControl("SMTPServer");
                disableControl("Port");
                disableControl("AddEmailButton");
                disableControl("EmailAddresses");
                disableControl("EditEmailButton");
                disableControl("RemoveEmailButton");
                disableControl("TestEmailButton");
            }
        }
        else
        {
            Trace.trace(TRACE_MASKF, "utm was a null");
        }   
    }



    /**
     * This function returns data from the data structure.
     *
     * @return  data of the data structure.
     * @see     com.ibm.ui.BaseElementState#getValue
     */
    public boolean isEnableEmailCheckbox()
    {
        return (m_bEnableEmailCheckbox);
    }

    
    /**
     * This function sets data for data structure using the given
     * data from the bean.
     * Exceptions will be thrown to caller.
     * @param   new data string
     * @see     com.ibm.ui.BaseElementState#setValue
     */
    public void setSMTPServer(String sSMTPServer)
    throws IllegalUserDataException
    {
        m_sSMTPServer = sSMTPServer; 
    }



    /**
     * This function returns data from the data structure.
     *
     * @return  data of the data structure.
     * @see     com.ibm.ui.BaseElementState#getValue
     */
    public String getSMTPServer()
    {
        return m_sSMTPServer;
    }
    
    /**
      * This function sets data for data structure using the given
      * data from the bean.
      * Exceptions will be thrown to caller.
      * @param   new data string
      * @see     com.ibm.ui.BaseElementState#setValue
      */
     public void setPort(int dPort)
     throws IllegalUserDataException
     {
         m_dPort = dPort; 
     }



     /**
      * This function returns data from the data structure.
      *
      * @return  data of the data structure.
      * @see     com.ibm.ui.BaseElementState#getValue
      */
     public int getPort()
     {
         return m_dPort;
     }

    /**
     * This function sets the set of selected rows within the data
     * structure.
     *
     * @param   selections contains the list of selected rows
     * @see com.ibm.ui.framework.UserTable#setSelection
     */
    public void setEmailAddressesSelection(int[] selections)
    throws IllegalUserDataException
    {
        m_iEmailAddressesSelection = selections;

        Trace.trace(TRACE_MASKF,"EmailAddressesSelected:");
        // A null array throws NullPointerException in this trace loop.
        for (int i=0; i<m_iEmailAddressesSelection.length; i++)
        {
            Trace.trace(TRACE_MASKF,"--> "+ m_iEmailAddressesSelection[i]);
        }            
    } // end setEmailAddressessSelection



    /**
     * This function returns the current selection within the data
     * structure.
     *
     * @see com.ibm.ui.framework.UserTable#getSelection
     */
    public int[] getEmailAddressesSelection()
    {
        return ( m_iEmailAddressesSelection );
    } // end getEmailAddressesSelection


    /**
     * This function defines data for row within the array.  This
     * is called by the bean during the save processing.
     * <p>
     * The row is added to the end of the table.
     *
     * @param   rowNum is the row number of the data.
     * @param   rowData is the data for the row.
     * @see com.ibm.ui.framework.UserItemArray#setRowAt
     */
    public void setEmailAddressesRowAt(int rowNum, ItemDescriptor[] rowData)
    throws IllegalUserDataException
    {
        // rowNum is never used: each call appends rowData as a new last row. For example, with 2
        // rows already held, any rowNum makes rowData row index 2.
        if (m_idEmailAddresses == null)
        {    
            // Do one time initialization
            m_idEmailAddresses = new ItemDescriptor[0][0];    
        }
        
        // The inner one-element row is replaced by rowData below, so each row keeps rowData's own
        // length.
        ItemDescriptor[][] tmpEmailAddresses = new ItemDescriptor[m_idEmailAddresses.length + 1][1];
        System.arraycopy(m_idEmailAddresses, 0, tmpEmailAddresses, 0, m_idEmailAddresses.length);
        tmpEmailAddresses[m_idEmailAddresses.length] = rowData;
        m_idEmailAddresses = tmpEmailAddresses;   
    } // end setEmailAddressesRowAt
    
    /**
     * This function initializes the e-mail list from a copy of the given map.
     *
     * @param   EmailList maps e-mail keys to their e-mail value objects.
     */
    public void initEmailAddresses(Map EmailList)
    throws IllegalUserDataException
    {
        // Copies the map so later changes to the caller's map do not change this list. A null map
        // throws NullPointerException.
        m_EmailList = new HashMap(EmailList);
    } // end initEmailAddresses

    public Map getEmailSelectedMap()
    throws IllegalUserDataException
    {
        Map EmailSelected = new HashMap();
        ServiceAgentUtils.EmailValueObject Emailobj;
        
        int[] selected = getEmailAddressesSelection();
        
        // Each selected index picks a row, and that row's column 0 name is the key into the e-mail
        // list. Keys no longer in the list are skipped, and an empty selection gives an empty map.
        for(int i=0; i<selected.length; i++)
        {
            Emailobj = (ServiceAgentUtils.EmailValueObject)m_EmailList.get(m_idEmailAddresses[selected[i]][0].getName());
            if(Emailobj != null)
            {
                Trace.trace(TRACE_MASKF, "EmailSelectedMap: "+ m_idEmailAddresses[selected[i]][0].getName());
                EmailSelected.put(m_idEmailAddresses[selected[i]][0].getName(),Emailobj);
            }
        }
        return EmailSelected;
    } // end getEmailSelectedMap


    /**
     * This function returns row data for the given rownum.
     *
     * @see com.ibm.ui.framework.UserItemArray#getRowAt
     */
    public ItemDescriptor[] getEmailAddressesRowAt(int rowNum)
    {
        if(m_idEmailAddresses==null)
            return null;
        return ( m_idEmailAddresses[rowNum] );
    } // end getEmailAddressessRowAt


    /**
     * This function returns the row count of the array.
     *
     * @see     com.ibm.ui.framework.UserItemArray#getRowCount
     */
    public int getEmailAddressesRowCount()
    {
        // Reports 0 whenever the e-mail map is empty, even if rows are still held; otherwise it
        // reports the number of rows. The map must have been set before this is called.
        if(m_EmailList.isEmpty())
            return 0;
        return ( m_idEmailAddresses.length );
    } // end getEmailAddressessRowCount


    /**
     * This function returns the row status of the array.
     * @return status the status of the array: uncompressed, compressed or not
     * compressable (in-store or in transit)
     *
     * @see     com.ibm.ui.framework.UserItemArray#getRowStatus
     */
    public int getEmailAddressesRowStatus()
    {

        return ( 3 );
    } // end getEmailAddressesRowStatus


    /**
     * This function returns the structure definition of the rows.
     *
     * @see     com.ibm.ui.framework.UserItemArray#getRowStructure
     */
    public ColumnDescriptor[] getEmailAddressesRowStructure()
    {
        return ( m_cdEmailAddressesStructure );
    } // end getEmailAddressesRowStructure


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
   * Beans must implement the update function to allow controlled
   * modification of state elements' values. The implementation is free
   * to specify exactly what parts of the given object should be used
   * to modify the existing panel.
   */
  public void update(Object newData) 
  {
    
        Trace.trace(TRACE_MASKF, "update() entry");
        CustomerNotificationEmailPanelBean EmailPB = 
            (CustomerNotificationEmailPanelBean) newData;
        
        ServiceAgentUtils.EmailValueObject Emailobj;
        // Takes a copy of the other bean's list, so edits here do not reach that bean's map.
        m_EmailList = new HashMap(EmailPB.m_EmailList);
        
        // Selection and rows are cleared before rebuilding, because the new rows may differ in
        // count and order and old indexes would point at the wrong entries.
        int[] iSelected = new int[0];
        setEmailAddressesSelection(iSelected);
    
        m_idEmailAddresses = new ItemDescriptor[0][0];
        
        //Set data into panel
        if (m_EmailList != null)
        {
            Trace.trace(TRACE_MASKF, "m_EmailList.size= "+m_EmailList.size());
            List itemlist = new ArrayList();
            ItemDescriptor setItem = new ItemDescriptor();
            int row = 0;
            String setting;
            // Row order follows the map's iteration order, which HashMap does not fix, so row
            // indexes only hold for this build.
            for (Iterator i = m_EmailList.entrySet().iterator(); i.hasNext(); )
            {
                Map.Entry e = (Map.Entry) i.next();
                Emailobj = (ServiceAgentUtils.EmailValueObject)e.getValue();
                // key and e-mail address
                itemlist.add(new ItemDescriptor((String)(e.getKey()), Emailobj.EmailAddress));
                // localized notification setting
                setting = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", Emailobj.EmailSetting).toString();
                // The second column's name joins the setting and the row index. For example,
                // setting "S" on row 2 gives "S2", so rows with the same setting still get
                // distinct names.
                itemlist.add(new ItemDescriptor(Emailobj.EmailSetting + Integer.toString(row), setting));
                
                ItemDescriptor[] items =
                    (ItemDescriptor[])itemlist.toArray(new ItemDescriptor[itemlist.size()]);
                setEmailAddressesRowAt(row, items);
                itemlist.clear();
                row++;
            }
        }
        if(utm!=null)
        {
            utm.refreshAllElements();
            // Same enable rules as setEnableEmailCheckbox, but keyed on the map size rather than
            // the row count.
            if (isEnableEmailCheckbox())
            {
                enableControl("SMTPServer");
                enableControl("Port");
                enableControl("AddEmailButton");
                if(m_EmailList.size()>0)
                {
                    enableControl("EmailAddresses");
                    enableControl("EditEmailButton");
                    enableControl("RemoveEmailButton");
                    enableControl("TestEmailButton");
            
                }
                else
                {
                    disableControl("EmailAddresses");
                    disableControl("EditEmailButton");
                    disableControl("RemoveEmailButton");
                    disableControl("TestEmailButton");
                }
            }
            else
            {
                disableControl("SMTPServer");
                disableControl("Port");
                disableControl("AddEmailButton");
                disableControl("EmailAddresses");
                disableControl("EditEmailButton");
                disableControl("RemoveEmailButton");
                disableControl("TestEmailButton");
            }
        
        }
        
  } // end update()
  

  /**
   * Beans must implement the initial load function.  Load is called before
   * control is returned to the framework.
   */
  public  void  load() 
  {
    
        Trace.trace(TRACE_MASKF, "load");
        // Starts with an empty selection so getEmailSelectedMap has an array to walk. Rows are
        // appended to any already held, since load does not clear them.
        m_iEmailAddressesSelection = new int[0];
        
        ServiceAgentUtils.EmailValueObject Emailobj;
        
        //Set data into panel
        if (m_EmailList != null)
        {
            List itemlist = new ArrayList();
            ItemDescriptor setItem = new ItemDescriptor();
            int row = 0;
            String setting;
            for (Iterator i = m_EmailList.entrySet().iterator(); i.hasNext(); )
            {
                Map.Entry e = (Map.Entry) i.next();
                Emailobj = (ServiceAgentUtils.EmailValueObject)e.getValue();
                // key and e-mail address
                itemlist.add(new ItemDescriptor((String)(e.getKey()), Emailobj.EmailAddress));
                // localized notification setting
                setting = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", Emailobj.EmailSetting).toString();
                itemlist.add(new ItemDescriptor(Emailobj.EmailSetting + Integer.toString(row), setting));
                
                ItemDescriptor[] items =
                    (ItemDescriptor[])itemlist.toArray(new ItemDescriptor[itemlist.size()]);
                setEmailAddressesRowAt(row, items);
                itemlist.clear();
                row++;
            }
        }
    } // end load()


    /**
     * Beans must implement the editing start function. Prepare is called to
     * manage the enabled status of resources.
     */
    public void prepare()
    {
        Trace.trace(TRACE_MASKF, "prepare");

        UserTaskManager    taskletUtm = getUserTaskManager();
        // Once stored, later control calls apply directly instead of queuing.
        utm = taskletUtm;
        String             strControlName = "";

        //  Disable controls specified by bean.
        //
        if (prepareDisableVector != null)
        {
            // Disables are replayed before enables and hides before shows, so a control queued
            // both ways ends up enabled or shown.
            Enumeration enumeration = prepareDisableVector.elements();

            while (enumeration.hasMoreElements())
            {
                strControlName = (String) enumeration.nextElement();
                // The mount prefix is added here, when the change is applied, so queued names stay
                // unprefixed.
                taskletUtm.setEnabled(getMountPrefix() + strControlName, false);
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
                taskletUtm.setEnabled(getMountPrefix() + strControlName, true);
        }
        }

        //  Hide controls specified by bean.
        //
        if (prepareHideVector != null)
        {
            Enumeration enumeration = prepareHideVector.elements();

            while (enumeration.hasMoreElements())
            {
                strControlName = (String) enumeration.nextElement();
                taskletUtm.setShown(getMountPrefix() + strControlName, false);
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
                taskletUtm.setShown(getMountPrefix() + strControlName, true);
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
                taskletUtm.setNotifySelection(getMountPrefix() + strControlName, true);
            }
        }

    } // end prepare()


  /**
   * This function disables a control.
   * Mark down prepare time requests.
   *
   * @param   controlName is thename of the control to disable.
   * @see com.ibm.ui.framework.UserElementManager#setEnabled
   */
  public void disableControl(String controlName)
  {
        // Before prepare sets the manager, the name is queued unprefixed; afterwards the change is
        // applied at once with the mount prefix.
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
            Trace.trace(TRACE_MASKF, "disableControl: " + controlName);
            utm.setEnabled(getMountPrefix() + controlName, false);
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
            utm.setEnabled(getMountPrefix() + controlName, true);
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
            utm.setShown(getMountPrefix() + controlName, false);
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
            utm.setShown(getMountPrefix() + controlName, true);
    }

  } // end showControl


    /**
     * This function notifies a control.
     * Mark down prepare time requests.
     *
     * @param   controlName is the name of the control to show.
     * @see com.ibm.ui.framework.UserElementManager#show
     */
    public void notifySelection(String controlName)
    {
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
            utm.setNotifySelection(getMountPrefix() + controlName, true);
        }
    }



  /**
   * Beans must implement the save function for storing data.  This method 
   * is called in response to an OK selection.
   */
  public void save()
  {

  } // end save()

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
        Trace.trace(TRACE_MASKF, "[CustomerNotificationEmailPanelBean]: panelAction( " + event + " )");
        String elemName = event.getElementName();
        
        // Names are matched by suffix. Every element other than a cancel stores the panel and
        // posts a request.
        if ( elemName.endsWith( "CancelButton" ) )
    {
            Trace.trace(TRACE_MASKF, "[CustomerNotificationEmailPanelBean]: CancelButton");
            dispose();
        }
        else
        {

            Trace.trace(TRACE_MASKF, "[CustomerNotificationEmailPanelBean]: " + elemName );
            
            // Runs before the getters below are read, so they reflect the stored panel values.
            utm.storeAllElements();
            
            // The checkbox state and port are sent as one-element arrays; index 0 holds the value.
            boolean[] EmailSetting = new boolean[1];
            EmailSetting[0] = isEnableEmailCheckbox();
            
            int[] port = new int[1];
            port[0] = getPort();
          
        // post this information back to the tasklet
        PanelTaskletRequest request = new PanelTaskletRequest();

            request.setData("event", event);
            request.setData("EmailSMTPServer", getSMTPServer());
            request.setData("EmailSetting", EmailSetting);
            request.setData("EmailPort", port);
            // Only the selected entries are sent, keyed by e-mail key.
            request.setData("workEmailList", getEmailSelectedMap());
            request.setData("EmailAddressesSelection",getEmailAddressesSelection());
        postTaskletRequest(request);

        }

  } // end panelAction


    // *****************
    // Parental Handling
    // *****************

    /**
     * This function is called when action events are generated by a parent
     * panel bean's framework.  Events will normally be generated by a buttons.
     * This bean will notify the tasklet upon responding to an event.
     *
     * @param event  is a framework supplied object supplying an
     *               object representing the event that occurred.
     * @param parent is the panel-that-shares-coresidency, as provided
     *               by the parent task's execution.
     */
    public void parentalAction(TaskActionEvent event, PanelBean parent)
    {
        Trace.trace(TRACE_MASKF, "[CustomerNotificationEmailPanelBean]: parentalAction(" + event + ", " + parent + ")");

        String           elemName = event.getElementName();
      
        if ( elemName.endsWith( "OKButton" ) )
        {
            // post this information back to the tasklet
            Trace.trace(TRACE_MASKF, "[CustomerNotificationEmailPanelBean]: parental OKButton");
            
            utm.storeAllElements();
            
            boolean[] EmailSetting = new boolean[1];
            EmailSetting[0] = isEnableEmailCheckbox();
            
            int[] port = new int[1];
            port[0] = getPort();
          
            // Unlike panelAction, requests here are created with the bean name.
            PanelTaskletRequest request = new PanelTaskletRequest(getBeanName());

            request.setData("event", event);
            request.setData("EmailSMTPServer", getSMTPServer());
            request.setData("EmailSetting", EmailSetting);
            request.setData("EmailPort", port);
            request.setData("workEmailList", getEmailSelectedMap());
            request.setData("EmailAddressesSelection",getEmailAddressesSelection());
            postTaskletRequest(request);
        }
        else if ( elemName.endsWith( "CancelButton" ) )
        {
            // post this information back to the tasklet

            Trace.trace(TRACE_MASKF, "[CustomerNotificationEmailPanelBean]: parental CancelButton");
            // Cancel posts only the event, and no values are stored. Elements other than OK and
            // Cancel are ignored.
            PanelTaskletRequest request = new PanelTaskletRequest(getBeanName());

            request.setData("event", event);
            postTaskletRequest(request);
        }
    } // end parentalAction

} // end CustomerNotificationEmailPanelBean
