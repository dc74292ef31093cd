package com.ibm.hwmca.fw.certs;

import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

/**
 * This class provides the JavaBean for the signing choice task panel.
*/
public class SigningChoiceBean extends PanelBean implements CertMgtConstants
{
    private static final String TRACE_MASKT = "XCRTSCBT";
    private static final String TRACE_MASKD = "XCRTSCBD";
    private static final String TRACE_MASKF = "XCRTSCBF";
          
    /**
     * Holds the radio button names last set on the panel; only element 0 is read, and null or an
     * empty array means no choice was made.
     */
    private String[] m_sSigningChoiceButtonGroupSelection;
    
    /**
     *  This is the default constructor for this bean and it has the
     *  following parameters.
     *  </p>
     *
     *  @param name   This is the name for this panel bean.
     *  <br>
     *  The following public method is then immediately available:
     *  <ul>
     *    <li> load - Called to request the initial data for this panel.
     *    <li> panelAction(TaskActionEvent) - Called when panel button is pressed.
     *    <li> save - Does nothing for this panel.
     *    <li> verifyChanges - Called to verify that the user input is ok.
     *  </ul>
     * <p>
     * Here is an example on how to create an instance of this bean
     * <pre>
     * JavaBean jb;
     *
     * jb = (JavaBean)new SigningChoiceBean("NewCertPanel");
     * </pre>
     * <br>
     *
     * @see   com.ibm.hwmca.fw.tasklet.PanelBean
     **/
    public SigningChoiceBean(String name)
    {
        super();
        setBeanName(name);
        Trace.trace(TRACE_MASKT,"<->SigningChoiceBean("+name+")");
    }


    // Beginning of Getter and Setter methods
    
    /**
     * This setter method sets the value corresponding to the selected
     * radio buttons.
     *
     * @param params The selected radio button names.
     * @exception IllegalUserDataException
    */
    public void setSigningChoiceButtonGroupSelection(String[] params)
        throws IllegalUserDataException
    {
    	if (params != null)
    	{
    		if (params.length >= 1)
    		{
    			// Concatenating an array prints only its type and identity hash, so the first
    			// element is traced separately.
    			Trace.trace(TRACE_MASKT,"<->setSigningChoiceButtonGroupSelection("+params+") where the first element is "+params[0]);
    		}
    		else
    		{
    			Trace.trace(TRACE_MASKT,"<->setSigningChoiceButtonGroupSelection("+params+") where the array is empty.");
    		}
    	}
    	else
    	{
    		Trace.trace(TRACE_MASKT,"<->setSigningChoiceButtonGroupSelection(null)");
    	}
        // The array is kept as passed, even if null or empty; panelAction checks for both before
        // reading it.
        m_sSigningChoiceButtonGroupSelection = params;
    }
    
    /**
     * This getter method gets the value returned from the 
     * radio buttons.
     *
     * @return The selected radio button names.
    */
    public String[] getSigningChoiceButtonGroupSelection()
    {
    	if (m_sSigningChoiceButtonGroupSelection != null)
    	{
    		if (m_sSigningChoiceButtonGroupSelection.length >= 1)
    		{
    			Trace.trace(TRACE_MASKT,"<->getSigningChoiceButtonGroupSelection() returning "+m_sSigningChoiceButtonGroupSelection+" where the first element is "+m_sSigningChoiceButtonGroupSelection[0]);
    		}
    		else
    		{
    			Trace.trace(TRACE_MASKT,"<->getSigningChoiceButtonGroupSelection() returning "+m_sSigningChoiceButtonGroupSelection+" where the array is empty.");
    		}
    	}
    	else
    	{
    		Trace.trace(TRACE_MASKT,"<->getSigningChoiceButtonGroupSelection() returning null.");
    	}
        return m_sSigningChoiceButtonGroupSelection;
    }

    // End of Getter and Setter methods
    
    /**
     * No capabilities are sent back to change the panel status.
     *
     * @see Capabilities
    */
    public Capabilities getCapabilities()
    {
        return null;
    }


    /**
     * This panel does not need any specific verification.
    */
    public void verifyChanges() throws IllegalUserDataException
    {
    }


    /**
     * Selects the self signed radio button initially.
    */
    public void load()
    {
        String[] initialSelections = null;
        
        // One element is enough because panelAction only looks at the first entry.
        initialSelections = new String[1];
        initialSelections[0] = "SelfSignedRadioButton";
        // Going through the setter traces the default the same way as a user selection.
        setSigningChoiceButtonGroupSelection(initialSelections);
    }


    /**
     * This panel does not save any data.
    */
    public void save()
    {
    }


    /**
     * Handles the OK and Cancel buttons of this panel.  On OK, the tasklet
     * request is sent with whether the self signed choice was selected.
     */
    public void panelAction(TaskActionEvent event)
    {
        String elementName = null;
        String actionCommand = null;
        UserTaskManager utm = null;
        String[] choices = null;
        String choice = null;

        Trace.trace(TRACE_MASKT,"->panelAction("+event+")");
        // A null event is only traced on entry and exit; nothing is sent.
        if ( event != null )
        {
            Trace.trace(TRACE_MASKF,"Bean Name     : "+getBeanName()+
                                    "\n\tCurrentElement: "+event.getCurrentElement()+
                                    "\n\tElementName   : "+event.getElementName()+
                                    "\n\tActionCommand : "+event.getActionCommand());

            elementName = event.getElementName();
            actionCommand = event.getActionCommand();
            utm = getUserTaskManager();

            // OK is matched by action command but Cancel by element name, so renaming either
            // string in the panel definition stops that branch from matching.
            if (actionCommand.equals("SigningChoiceOKButton"))
            {
                // Store the panel's element values before reading the selection.
                if (utm!= null)
                {
                    utm.storeAllElements();
                }

                choices = getSigningChoiceButtonGroupSelection();
                if (choices != null && choices.length >= 1)
                {
                    // Only the first selected name counts, and any name other than
                    // SelfSignedRadioButton sends FALSE.
                    choice = choices[0];
                    // The request carries the OK button's action command as its identifier and the
                    // self-signed flag as a Boolean.
                    CertMgtPanelUtils.sendTaskletRequest(
                       actionCommand, Boolean.valueOf("SelfSignedRadioButton".equals(choice)),
                       null, null, this);
                }
                else
                {
                    // With no selection nothing is sent; the event is only traced and logged as
                    // message 14.
                    Trace.trace(TRACE_MASKF,"Unexpected choice in panelAction(...) : "+choices);
                    new FrameworkLog(LOG_INFO, ERRID_000E).log();
                }
            }
            else if ( elementName.equals("CancelButton") )
            {
                CertMgtPanelUtils.sendCancelRequest(this);
            }
            else
            {
                // Any other button is logged as message 7 and otherwise ignored.
                Trace.trace(TRACE_MASKF,"Unknown event received in panelAction(...) : "+actionCommand);
                new FrameworkLog(LOG_INFO, ERRID_0007).log();
            }
        }
        Trace.trace(TRACE_MASKT,"<-panelAction(...)");
    }

}
