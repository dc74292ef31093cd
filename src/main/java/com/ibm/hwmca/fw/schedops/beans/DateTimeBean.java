package com.ibm.hwmca.fw.schedops.beans;

import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
* Input Date/Time Panel.
* 
* Simple scroll list the allows you to choose a Date and Time.
* 
*/
//-----------------------------------------------------------------
public class DateTimeBean extends PanelBean implements DataBean {

	
    private final static String CLASS_NAME     = "[DateTimeBean] ";
    private final static String TRACE_MASKT    = "XTIMxxxT";
    private final static String TRACE_MASKF    = "XTIMxxxF";
    private final static String TRACE_MASKD    = "XTIMxxxD";

    private final static String CANCEL            = "CANCEL";
    private final static String DATE_TIME_PANEL   = "DateTimePanel";
    private final static String DEFAULT_WINDOW    = "TenMinItem";
    private final static String FIFTY_MIN_ITEM    = "FiftyMinItem";
    private final static String FORTY_MIN_ITEM    = "FortyMinItem";
    private final static String OK_BUTTON         = "OKButton";
    private final static String SIXTY_MIN_ITEM    = "SixtyMinItem";
    private final static String TEN_MIN_ITEM      = "TenMinItem";
    private final static String THIRTY_MIN_ITEM   = "ThirtyMinItem";
    private final static String TWENTY_MIN_ITEM   = "TwentyMinItem";
    private final static String WINDOW_CHOICE     = "TimeWindowChoice";

    private String m_sSelectListOutput;
    private Calendar m_cDateNumber;			
    private Calendar m_cTimeNumber;			
    private String[] m_sTimeWindowChoiceSelection;	
    private ArrayList objectNames;

	
	
    /**
    * Primary constructor
    * @param name The user assigned name for this bean. 
    *
    * Serves as the assigned name for this object. This name is used by
    * the framework to identify this bean (via its tasklet).
    */
    //-----------------------------------------------------------------------------------    
    public DateTimeBean(String name, ArrayList objectNames) {
    	
        setBeanName(name);
        // The caller's list is kept by reference. Its elements must be LocalizableText, or
        // prepare() throws ClassCastException.
        this.objectNames = objectNames;

    }
    
    /*****************************************************************************************/

    
    
	/**
	 * Prepare request as flow occurs : We initialize the Bean here.
	 */
    public void prepare() {
    	
        Trace.trace(TRACE_MASKT, CLASS_NAME + ">> prepare()");

        //---------------------------------------------------------------
        // Set the default time window. 
        //---------------------------------------------------------------
    	getUserTaskManager().setSelected(getMountPrefix() + DEFAULT_WINDOW, true);


        //-----------------------------------------------------------------
        // Construct the selected objects list from the objectNames . Send
        // a formated test version as the output to the operator.
        //-----------------------------------------------------------------
        StringBuffer buffer = new StringBuffer();
        // Every name is followed by two spaces, so the text ends with two spaces. An empty list
        // gives an empty string.
        Iterator iter = objectNames.iterator();
        
        while (iter.hasNext()) {
        	
            buffer.append( ((LocalizableText)iter.next()).toString() );
            buffer.append("  ");

        }
        setSelectListOutput( buffer.toString() );


        //--------------------------------------------------------------------
        // Get Locale and TimeZone information so we can establish the default
        // date and time.
        //--------------------------------------------------------------------
        ClientUserContext userContext = null;
    	
    	try
        {
            userContext = ClientUserContext.getUserContext();
        }//try
        catch( Exception e )
        {
            Trace.trace(TRACE_MASKF, "Exception caught!");
            Trace.trace(TRACE_MASKF, e);
            // Without a user context there is no time zone or locale, so prepare() stops here and
            // no default date or time is set.
            throw new RuntimeException( e );

        }//catch


        //------------------------------------------------------------------
        // Establish default date and time in the user's time zone and
        // locale.
        //------------------------------------------------------------------
        Calendar  date = Calendar.getInstance(userContext.getTimeZone(), userContext.getLocale());
        // Separate Calendar objects are used so the date and time fields do not share one mutable
        // value. Both start at the current instant in the user's zone and locale.
        Calendar  time = Calendar.getInstance(userContext.getTimeZone(), userContext.getLocale());

        
        // The setters reject null; these values are never null.
        setDateNumber(date);
        setTimeNumber(time);
        // DEFAULT_WINDOW names the same item as TEN_MIN_ITEM, so an untouched choice yields a 10
        // minute window.
        setTimeWindowChoiceSelection(new String[] {getMountPrefix() + DEFAULT_WINDOW});



        Trace.trace(TRACE_MASKT, CLASS_NAME + "<< prepare()");

    }//prepare
    
    /*****************************************************************************************/
    

    
    /**
     * Handle the requests from the user.
     * 
     * @param inActionEvent The object containing the event that triggered this call
     */
    public void panelAction(TaskActionEvent inActionEvent) {

        Trace.trace(TRACE_MASKT, CLASS_NAME+">> panelAction() : \n" +
                    "\tBean Name     : " + getBeanName()                      + "\n" +
                    "\tCurrentElement: " + inActionEvent.getCurrentElement()  + "\n" +
                    "\tElementName   : " + inActionEvent.getElementName()     + "\n" +
                    "\tActionCommand : " + inActionEvent.getActionCommand());
     
    	
    	


        // No button is handled here. The date, time and window reach the tasklet through
        // parentalAction.
        Trace.trace(TRACE_MASKT, "<< panelAction()");


    }//panelAction

    /*****************************************************************************************/

    
    
    /**
     * Called by opening context with a ParentalActionEvent.
     * 
     * @param inActionEvent  the TaskActionEvent causing this call
     * @param parent         the panel which has called this method
     * 
     * Typically called when the user clicks on the OK button, and we need to capture
     * the contest of the panel into the bean variable.
     */
    public void parentalAction(TaskActionEvent inActionEvent, PanelBean parent ) {

        Trace.trace(TRACE_MASKT, CLASS_NAME+">> parentalAction() : \n" +
                    "   Bean Name     : " + getBeanName()                      + "\n" +
                    "   CurrentElement: " + inActionEvent.getCurrentElement()  + "\n" +
                    "   ElementName   : " + inActionEvent.getElementName()     + "\n" +
                    "   ActionCommand : " + inActionEvent.getActionCommand());

        //-----------------------------------------------------------------------------
        // Send the required data : the date the time, and the time window that was 
        // selected from the panel. The window is based on what was selected from the
        // combo box.
        //-----------------------------------------------------------------------------
        Date   aDate = getDateNumber().getTime();
        // Each is a full Date instant. The whole Calendar value is sent for both the date and the
        // time.
        Date   aTime = getTimeNumber().getTime();
        Long   aTimeWindow = null;
        // Only element 0 is read, so an empty selection array throws
        // ArrayIndexOutOfBoundsException.
        String[] selectedItem = getTimeWindowChoiceSelection();


        //-----------------------------------------------------------------------
        // Now start checking to see which one of the items was selected from
        // the combo. The TimeWindowChoice will be one of these objects.
        //-----------------------------------------------------------------------
        if (selectedItem[0].endsWith(TEN_MIN_ITEM) ) {

            // The window is in milliseconds: 10 * 60 * 1000 = 600000. The largest, 60 minutes, is
            // 3600000 and fits in an int.
            aTimeWindow = new Long(10 * 60 * 1000);

        } else if (selectedItem[0].endsWith(TWENTY_MIN_ITEM) ) {

            aTimeWindow = new Long(20 * 60 * 1000);
           
        } else if (selectedItem[0].endsWith(THIRTY_MIN_ITEM) ) {

            aTimeWindow = new Long(30 * 60 * 1000);

        } else if (selectedItem[0].endsWith(FORTY_MIN_ITEM) ) {

            aTimeWindow = new Long(40 * 60 * 1000);
           
        } else if (selectedItem[0].endsWith(FIFTY_MIN_ITEM) ) {

            aTimeWindow = new Long(50 * 60 * 1000);
           
        } else if (selectedItem[0].endsWith(SIXTY_MIN_ITEM) ) {

            // No item name is a suffix of another, so the order of these tests does not change the
            // result.
            aTimeWindow = new Long(60 * 60 * 1000);
           
        } //if


        //---------------------------------------------------------------------------
        // Prepare data for tasklet.
        //---------------------------------------------------------------------------
        HashMap requestData = new HashMap();
        requestData.put("DATE", aDate);
        requestData.put("TIME", aTime);
        // If no item matched, WINDOW is sent as null.
        requestData.put("WINDOW", aTimeWindow);

        //-------------------------------------------------------------------------
        // OK now send a PANEL_DATA request back to the parent dialog creator.
        //-------------------------------------------------------------------------
        sendTaskletRequest("PANEL_DATA", requestData);


        Trace.trace(TRACE_MASKT, CLASS_NAME+"<< parentalAction()");

    }//parentalAction

    /*****************************************************************************************/




    private void sendTaskletRequest( String inAction, 
                                     Object inActionData ) {

        // The request name is the bean name plus ".PANEL_DATA" for the only caller.
        PanelTaskletRequest panelRequest =
            new PanelTaskletRequest( getBeanName( ) + '.' + inAction );

        panelRequest.setData( "SOURCE", getBeanName( )  );
        panelRequest.setData( "ACTION", inAction        );
        panelRequest.setData( "DATA",   inActionData    );

        postTaskletRequest( panelRequest );

    }//sendTaskletRequest

    /******************************************************************/


    //-----------------------------------------------------------------
    // Get/Set panel methods.
    //-----------------------------------------------------------------
    public String getSelectListOutput() {

		return m_sSelectListOutput;

	}//getSelectListOutput

	public void setSelectListOutput(String inDefault) throws IllegalUserDataException {

		m_sSelectListOutput = inDefault;

	}//setSelectListOutput


    public Calendar getDateNumber() {

		return m_cDateNumber;

	}//getDateNumber

    public void setDateNumber(Calendar inDateNumber) throws IllegalUserDataException {

		// A null value is rejected with IllegalUserDataException, and the previous date is kept.
		if (inDateNumber == null) {

			Trace.trace(TRACE_MASKT, CLASS_NAME+ "   Ignoring null date ... ");
            throw new IllegalUserDataException("A invalid null date was specified. \n"+
                                               "Please enter a valid date.");
		}


		m_cDateNumber = inDateNumber;

	}//setDateNumber


    public Calendar getTimeNumber() {

		return m_cTimeNumber;

	}//getTimeNumber

    public void setTimeNumber(Calendar inTimeNumber) throws IllegalUserDataException {

		// A null value is rejected the same way, and the previous time is kept.
		if (inTimeNumber == null) {

			Trace.trace(TRACE_MASKT, CLASS_NAME+ "   Ignoring null time ... ");
            throw new IllegalUserDataException("An invalid null time was specified. \n"+
                                               "Please enter a valid time.");

		}//if

		m_cTimeNumber = inTimeNumber;

	}//setTimeNumber


    public String[] getTimeWindowChoiceSelection() {

		return m_sTimeWindowChoiceSelection;

	}//getTimeWindowChoiceSelection

    public void setTimeWindowChoiceSelection(String[] inTimeWindowChoiceSelection) throws IllegalUserDataException {

		// The value is not checked here; parentalAction expects at least one element.
		m_sTimeWindowChoiceSelection = inTimeWindowChoiceSelection;

	}//setTimeWindowChoiceSelection

    // *****************************************************************************************
    


    //-----------------------------------------------------------------
    // DataBean implementation ...
    //-----------------------------------------------------------------
    public Capabilities getCapabilities() {
        
		return null; 

    }//getCapabilities 

    public void load() {
		// Nothing is loaded here; every panel field is set in prepare().
		;
    }//load
    
    public void verifyChanges() throws IllegalUserDataException {
    	
		Trace.trace(TRACE_MASKT, CLASS_NAME+ "<> verifyChanges()");

    }//verifyChanges
    
    public void save() {

	Trace.trace(TRACE_MASKT, CLASS_NAME+ "<> save()");

    }//save

	
}//DateTimeBean
