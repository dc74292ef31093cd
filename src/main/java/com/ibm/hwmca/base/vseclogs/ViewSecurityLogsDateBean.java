package com.ibm.hwmca.base.vseclogs;

import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.NullContextException;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.DateTimePattern;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Panel bean for choosing a date and time to search by. The date and time fields fill two
 * calendars, which panelAction merges into e4Data.time before posting the request.
 */
public class ViewSecurityLogsDateBean extends PanelBean implements DataBean {
    /**
   	 * Trace params
   	 */
    private static final String TRACE_MASKT = "VE4LDB T";
	private static final String TRACE_MASKF = "VE4LDB F";
	private static final String TRACE_MASKD = "VE4LDB D";

	private E4LogsInterface e4Data = null;
	public void setE4data ( E4LogsInterface _e4Data )	{
		Trace.trace(TRACE_MASKD, "<> setE4data");
		e4Data=_e4Data;
	}
	
	/**
	 *  Holds the panel name, used to identify this bean in tasklet requests.
	 */
	private String panelName = null;
	public void setPanelName ( String name ) {
		panelName = name;
	}

	/**
	 *  Attributes
	 */
	private Calendar  m_cTimeNumber;
	private Calendar  m_cDateNumber;

	/**
	 *  Return the time number
	 */
	public Calendar getTimeNumber()
	{
		return m_cTimeNumber;
	}

	/**
	 *	The value of the change sub beans input field, Time
	 */
	public void setTimeNumber(Calendar c) throws IllegalUserDataException
	{
	    // A null value is only traced, and the previous calendar is kept.
	    if (c == null)	{
	        Trace.trace(TRACE_MASKF,"setTimeNumber: c is null, throwing IllegalUserDataException");
	    } else {
		m_cTimeNumber = c;
               }
	}

	/**
	 *  Return the date number
	 */
	public Calendar getDateNumber()
	{
		return m_cDateNumber;
	}

	/**
	 *	The value of the change sub beans input field, Date
	 */
	public void setDateNumber(Calendar c) throws IllegalUserDataException
	{
		// Same rule as setTimeNumber: null leaves the stored date unchanged.
		if (c == null) {
		    Trace.trace(TRACE_MASKF,"setDateNumber: c is null, throwing IllegalUserDataException");
                } else {
		    m_cDateNumber = c;
               }
	}

	/**
	 *  Get the capabilities of this bean.
	 */
	public Capabilities getCapabilities()
	{
		return null;
	}

	/**
	 *  Nothing to verify.
	 */
	public void verifyChanges() throws IllegalUserDataException
	{
	}

	/**
	 *  Nothing to save.
	 */
	public void save()
	{
	}

	/**
	 *  Initializes the date and time fields with the current time.
	 */
	public void load()
	{
		Trace.trace(TRACE_MASKD,"<> load");

		// create calendars in the user's time zone and locale if available
                try {
	    		ClientUserContext	userContext = ClientUserContext.getUserContext();

			m_cTimeNumber = Calendar.getInstance(userContext.getTimeZone(),
							     userContext.getLocale());
			m_cDateNumber = Calendar.getInstance(userContext.getTimeZone(),
							     userContext.getLocale());
		} catch (NullContextException nce) {
			m_cTimeNumber = Calendar.getInstance();
			m_cDateNumber = Calendar.getInstance();
		}

		// Both fields start at the current instant, in the user's time zone when a user context
		// exists.
		m_cTimeNumber.setTimeInMillis(System.currentTimeMillis());
		m_cDateNumber.setTimeInMillis(System.currentTimeMillis());
	}

	public void panelAction ( TaskActionEvent event )	{
		Trace.trace( TRACE_MASKT, "-> panelAction("+event+")" );

		// Cancel posts a request without e4data and leaves e4Data.time unchanged.
		if (	event.getActionCommand().equals("CANCEL") ||
			event.getActionCommand().endsWith("CancelButton") ) {
			//exit panel, no state change
			PanelTaskletRequest request   = new PanelTaskletRequest();

			//arbitrarily set an identifier
			request.setData("source", panelName);

			//pass thru the action events
			request.setData( "event", event );

			//pass along the command to make it easy
			request.setData( "command", event.getActionCommand() );

			//Pass the request to the ET
			postTaskletRequest(request);
		} else {
			//copy user selections to e4Data
			//disable 'Find' button until we are finished
			userTaskManager.storeAllElements();
			// Find stays disabled until prepare or update enables it again.
			userTaskManager.setEnabled("FindEventButton",false);

			//take values from spinners on panel and set a date object
			Calendar  selTime = null;

			try	{
				ClientUserContext	userContext = ClientUserContext.getUserContext();

			selTime = Calendar.getInstance(	userContext.getTimeZone(),	userContext.getLocale());
			}	catch (NullContextException nce) {
			selTime = Calendar.getInstance();
			}

			// Year, month and day come from the date field and hour, minute and second from the
			// time field; the other parts of each calendar are ignored.
			selTime.set(m_cDateNumber.get(Calendar.YEAR),m_cDateNumber.get(Calendar.MONTH),m_cDateNumber.get(Calendar.DATE),
			m_cTimeNumber.get(Calendar.HOUR_OF_DAY),m_cTimeNumber.get(Calendar.MINUTE),m_cTimeNumber.get(Calendar.SECOND));
			// Milliseconds are set to the calendar maximum, 999 for the default calendar, so the
			// chosen second counts in full: 10:15:30 becomes 10:15:30.999.
			selTime.set(Calendar.MILLISECOND,selTime.getMaximum(Calendar.MILLISECOND));
					e4Data.time = selTime.getTime();

			//for debug...
			DateFormat df = null;
			DateFormat tf = null;

			try {
				ClientUserContext userContext = ClientUserContext.getUserContext();

				df = DateFormat.getDateInstance(DateFormat.SHORT, userContext.getLocale());
				tf = DateTimePattern.getTimeWithMillisecondsPattern(userContext.getLocale());
				df.setTimeZone(userContext.getTimeZone());
				tf.setTimeZone(userContext.getTimeZone());
			} catch (NullContextException nce) {
				df = DateFormat.getDateInstance(DateFormat.SHORT);
				tf = DateTimePattern.getTimeWithMillisecondsPattern(java.util.Locale.getDefault());
			}

			// Used for the trace output only.
			Trace.trace(TRACE_MASKD,"Selected Date:"+df.format(e4Data.time)+" Time:"+tf.format(e4Data.time));

			PanelTaskletRequest request   = new PanelTaskletRequest();
			//arbitrarily set an identifier
			request.setData("source", panelName);

			//pass thru the action events
			request.setData( "event", event );

			//pass along the command to make it easy
			request.setData( "command", event.getActionCommand() );

			//pass this data into the request
			request.setData("e4data", e4Data);

			//let the etl do the work
			postTaskletRequest(request);
		}
		Trace.trace( TRACE_MASKT, "<- panelAction()" );
	}

	/**
	 *   This method called just before the bean is displayed.  Any bean attributes
	 *  can be manipulated here.
	 */
	public void prepare()
	{
		//Reenable 'Find' button
		userTaskManager.setEnabled("FindEventButton",true);
	}

	public void update( Object updateData ) {

		userTaskManager.setEnabled( "FindEventButton", true );
	}
}
