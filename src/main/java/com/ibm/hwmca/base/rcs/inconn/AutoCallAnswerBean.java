package com.ibm.hwmca.base.rcs.inconn;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.rcs.RcsErrorIds;
import com.ibm.hwmca.fw.rcs.inconn.InboundConnectivityConstants;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.HashMap;

/**
 * Panel bean for the Automatic Calling and Answering settings. The checkbox value decides whether
 * the settings group is enabled. The password is typed twice, and a commit is posted to the
 * tasklet only when both entries are equal.
 */
public class  AutoCallAnswerBean 
	extends PanelBean 
	implements InboundConnectivityConstants, AutoCallAnswerConstants
{
    //--- PRIVATE CONSTANTS
    // Define IDs to be used for trace and logging.
	private static final String TRACE_MASKT = "XRCSAABT";
	private static final String TRACE_MASKF = "XRCSAABF";
	private static final String TRACE_MASKD = "XRCSAABD";
    // This object contains information that is used to drive the 
    // Framework logging mechanism for this class.
    private static final FrameworkClassLogInfo classLogInfo = 
        new FrameworkClassLogInfo((byte) 85, "RCS-AutABean");
    
    //- Automatic Calling and Answering data.
    private boolean m_bAutoCallAnswer;
	private String  m_sModemPhoneNumber;
	private String  m_sLoginName;
	private String  m_sPassword;
	private String  m_sConfirmPassword;
	
	public AutoCallAnswerBean()
	{
    //--- TRACE
    Trace.trace(TRACE_MASKT, "<> AutoCallAnswerBean()");
	}//End public AutoCallAnswerBean()
	public void setAutoCallAnswer(boolean answer)
	throws IllegalUserDataException
	{
    //--- TRACE
    Trace.trace(TRACE_MASKT, "-> setAutoCallAnswer(" +answer+ ")");
	
	// The field is set before updateUTMElements so that the checkbox and the settings group show
	// the new value.
	m_bAutoCallAnswer = answer;
	updateUTMElements();
	
	//--- TRACE
    Trace.trace(TRACE_MASKT, "<- setAutoCallAnswer()");	
	}
	public boolean isAutoCallAnswer()
	{ return m_bAutoCallAnswer; }	//End public boolean isAutoCallAnswer()

    public void setModemPhoneNumber(String ModemPhone)
        throws IllegalUserDataException
    {
    	//--- TRACE
    	Trace.trace(TRACE_MASKT, "<> setModemPhoneNumber(" + ModemPhone
				+ ")");
    	
    	m_sModemPhoneNumber = ModemPhone;
    }
	public String getModemPhoneNumber()
	{
		return m_sModemPhoneNumber;
	}
    public void setLoginName(String Login)
        throws IllegalUserDataException
    {
    	//--- TRACE
    	Trace.trace(TRACE_MASKT, "<> setLoginName("+ Login + ")");
    	
    	m_sLoginName = Login;
    }
	public String getLoginName()
	{
		return m_sLoginName;
	}
    public void setPassword(String Password)
        throws IllegalUserDataException
    {
    	//--- TRACE (the password value is not traced)
    	Trace.trace(TRACE_MASKT, "<> setPassword()");
    	
    	m_sPassword = Password;
    }
	public String getPassword()
	{
		return m_sPassword;
	}

    public void setConfirmPassword(String Password)
        throws IllegalUserDataException
    {
    	//--- TRACE (the password value is not traced)
    	Trace.trace(TRACE_MASKT, "<> setConfirmPassword()");
    	
    	m_sConfirmPassword = Password;
    }
	public String getConfirmPassword()
	{
		return m_sConfirmPassword;
	}
    /**
     */
    public Capabilities getCapabilities() 
    {
        return null;
    }//End public Capabilities getCapabilities()
    /**
     * 
     */
    public void verifyChanges()
        throws IllegalUserDataException
    {
        //--- TRACE
        Trace.trace(TRACE_MASKT, "-> verifyChanges()");

        //--- TRACE
        Trace.trace(TRACE_MASKT, "<- verifyChanges()");
    }//End public void verifyChanges()

    /**
     * 
     */
    public void load()
    {
        //--- TRACE
        Trace.trace(TRACE_MASKT, "-> load()");

		// If no value is set then use an empty string
		if (m_sModemPhoneNumber == null) {
			// After load(), m_sPassword and m_sConfirmPassword are never null, which the equals
			// call in panelAction relies on. Null values from the configuration show as blank
			// fields.
			m_sModemPhoneNumber = "";
		}

		// If no value is set then use an empty string
		if (m_sLoginName == null) {
			m_sLoginName = "";
		}
		// If no value is set then use an empty string
		if (m_sPassword == null) {
			m_sPassword = "";
		}
		// If no value is set then use an empty string
		if (m_sConfirmPassword == null) {
			m_sConfirmPassword = "";
		}

        //--- TRACE
        Trace.trace(TRACE_MASKT, "<- load()");
    }//End public void load()

    /**
     * 
     */
    public void save()
    {
        //--- TRACE
        Trace.trace(TRACE_MASKT, "-> save()");

        //--- TRACE
        Trace.trace(TRACE_MASKT, "<- save()");
    }//End public void save()

    /**
     * 
     */
    public void prepare()
    {
        //--- TRACE
        Trace.trace(TRACE_MASKT, "-> prepare()");

        // Update the data bean information with the current value(s).
        updateDataBeanInfo(true);
        // Brings the checkbox and the enabled state of the settings group in line with
        // m_bAutoCallAnswer before the panel is shown.
        updateUTMElements();
		
        //--- TRACE
        Trace.trace(TRACE_MASKT, "<- prepare()");
    }//End public void prepare()
	//--------------------------------------------------------------------------
	public void panelAction(TaskActionEvent event)
	{
		//--- TRACE
        Trace.trace(TRACE_MASKT, "-> panelAction(" + event +")");
		try {
			// Extract the element name from this action.
			String name = event.getElementName();
		
			// Buttons are matched by name suffix. Element names are addressed as mount prefix plus
			// constant, as in updateUTMElements.
			if(name.endsWith(BUTTON_OK))
			{
				// Commit all changes within the User Task Manager.
				userTaskManager.storeAllElements();

				// This check must follow storeAllElements so it compares the values just committed
				// from the panel. On a mismatch only a message box is shown. No request is posted
				// and the panel stays open.
				if (!m_sPassword.equals(m_sConfirmPassword)) {
					//- create the title for the message box */
					BaseMessageTitle title = new BaseMessageTitle("aaconfig.password.title");
					
					BaseMessageText text = new BaseMessageText("aaconfig.password.error");
				
					CommonMsgApp.showMessageBox(userTaskManager, title, text);		
				} else {
				// Send a request to notify the tasklet of the
				// data change.
				PanelTaskletRequest request = new PanelTaskletRequest();
			
				// The tasklet dispatches on KEY_SOURCE and then KEY_COMMAND. Any other source or
				// command gets noAction instead of a save.
				request.setSource(BEAN_AUTO_CALL_ANSWER);
				request.setData(KEY_SOURCE, PANEL_AUTO_CALL_ANSWER);
				request.setData(KEY_COMMAND, COMMAND_COMMIT);
				// The bean itself is the payload, and the tasklet reads the edited values from it.
				// A commit whose bean is null still ends the dialog but saves nothing.
				request.setData(KEY_BEAN, this);
			
				postTaskletRequest(request);
				}
			} else if(name.endsWith(BUTTON_CANCEL)) 
			{
				// Cancel closes the panel here, and no request reaches the tasklet.
				dispose();
			} 
		}//End try
		catch (IllegalUserDataException iude) {
			// Caught ahead of the generic handler so user-data errors propagate to the caller
			// instead of being logged and closing the panel.
			throw iude;
		}//End catch(IllegalUserDataException iude)
		catch (Exception e) {
            // Any other failure is logged and the panel is disposed.
            new FrameworkLog(classLogInfo, RcsErrorIds.BEAN_ERROR, e)
                    .log();
            
            // Destroy this panel.
            dispose();
		}//End catch(Exception e)
		//--- TRACE
        Trace.trace(TRACE_MASKT, "<- panelAction()");
	}//End panelAction(TaskActionEvent event)
	
	//--------------------------------------------------------------------------
	
        /**
         * 
         */
        public void update(Object newData)
        {
            //--- TRACE
            Trace.trace(TRACE_MASKT, "-> update()");
        
            try {
                // A newData that is not a HashMap throws ClassCastException, which the catch below
                // logs before disposing the panel.
                HashMap info = (HashMap) newData;
                
                String command = (String) info.get(KEY_COMMAND);
                Trace.trace(TRACE_MASKF, "command=" + command);
    
                if (command != null && !command.equals(""))
                {
                    // Every non-empty command reaches the default branch and is only traced.
                    switch (command)
                    {
                        default:
                            Trace.trace(TRACE_MASKF, "Unknown command");
                            break;
                    }//End switch (command) 
                }//End if (command != null && !command.equals(""))
                else {
                    Trace.trace(TRACE_MASKF, "Unspecified command");
                }//End else    
            }//End try
            catch (Exception e) {
                new FrameworkLog(classLogInfo, RcsErrorIds.BEAN_ERROR, e)
                        .log();
                
                // Destroy this panel.
                dispose();
            }//End catch(Exception e)

            //--- TRACE
            Trace.trace(TRACE_MASKT, "<- update()");
        }//End public void update(Object newData)
	/**
     * Updates the data bean information with the current value(s).
     * 
     * @param   initialUpdate   Boolean indicating if this is an initial 
     *                          update being performed.
     */
    private void updateDataBeanInfo(boolean initialUpdate)
    {
        //--- TRACE
        Trace.trace(TRACE_MASKT, 
            "-> updateDataBeanInfo(" + initialUpdate + ")");

        //--- TRACE
        Trace.trace(TRACE_MASKT, "<- updateDataBeanInfo()");
    }//End private void updateDataBeanInfo(boolean)
    /**
     * 
     */
    private void updateUTMElements()
    {
        //--- TRACE
        Trace.trace(TRACE_MASKT, "-> updateUTMElements()");

        // Get the UserTaskManager object associated with this panel task
        // object and update all or part of the panel UI.
        if (userTaskManager != null) {
			// All UI calls are skipped while userTaskManager is null, so only the field changes
			// then. The settings group is enabled exactly when the checkbox is selected, and both
			// follow m_bAutoCallAnswer.
			String prefix = getMountPrefix();
            if (m_bAutoCallAnswer == true) {
                userTaskManager.setSelected(prefix + CHECKBOX_AUTO_CALL_ANSWER, true);
                userTaskManager.setEnabled(prefix + GROUP_SETTINGS, true);
            } else {
                userTaskManager.setSelected(prefix + CHECKBOX_AUTO_CALL_ANSWER, false);
                userTaskManager.setEnabled(prefix + GROUP_SETTINGS, false);
            }//End else

            // Refresh all displayed elements.
            userTaskManager.refreshAllElements();
        }//End if (userTaskManager != null)

        //--- TRACE
        Trace.trace(TRACE_MASKT, "<- updateUTMElements()");
    }//End private void updateUTMElements()
	
}//End class AutoCallAnswerBean
