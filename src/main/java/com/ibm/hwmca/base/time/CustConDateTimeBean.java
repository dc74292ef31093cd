package com.ibm.hwmca.base.time;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.NullContextException;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.ValueDescriptor;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 *  Panel bean for customizing the console date, time and time zone.
 */
public class CustConDateTimeBean extends PanelBean
{
	private static final String TRACE_MASKT = "XTODCOBT";
	private static final String TRACE_MASKF = "XTODCOBF";
	private static final String TRACE_MASKD = "XTODCOBD";

	/**
	 * Replaced by update(); load() rebuilds every panel field from it.
	 */
	private CustConDateTimeBeanData beanData;

	// Clock choice: Local or UTC
	private String m_sClockChoice;
	private ValueDescriptor[] m_vdClockChoice;
	public static final String CLOCK_TIME_UTC    = "UTC";
	public static final String CLOCK_TIME_LOCAL   = "Local";
	public static final String CLOCK_CHOICE     = "ClockChoice";

	// Time or date number entered by the user.
	public static final String TIME_NUMBER = "TimeEdit";
	public static final String DATE_NUMBER = "DateEdit";

	// Time Zone Choice
	public static final String TIME_ZONE_CHOICE	= "TimeZoneChoice";

	// Separator for time zone string
	public static final String TZ_SEPARATOR = ",";

	// Time zone title for UTC choice
	public static final String CLOCK_TIME_GMT   = "GMT";

	public static final String CUSTOMIZE_BUTTON = "CustomizeButton";
	public static final String REFRESH_BUTTON   = "RefreshButton";
	public static final String CANCEL_COMMAND   = "CANCEL";
	public static final String TASKLET_EVENT    = "Event";

	// Display messages
	public static final String DISPLAY_MESSAGE    = "DisplayMessage";
	public static final String DISPLAY_INVALID_DATE = "InvalidDate";
	public static final String DISPLAY_INVALID_TIME = "InvalidTime";
	public static final String DISPLAY_SUBSTVAR     = "SubstitutionVar";

	// Time and date numbers entered by the user.
	private String m_sTimeEdit;
	private String m_sDateEdit;

	// Time Zone
	private String m_sTimeZoneChoice;
	private String beanTimeZoneChoice;
	private ValueDescriptor[] m_vdTimeZoneChoice;

	// Current date/time (calculated value)
	private Calendar dateTime;

	/**
	 * Once set, update() ignores all later data for this panel; nothing shown resets it.
	 */
	private boolean canceled = false;

	/**
	 * True only while load() runs. It blocks nested load() calls and tells adjustTimeZone() not to
	 * reparse the edit fields, which are not yet filled on the first load.
	 */
	private boolean bLoadMethod = false;



    /**
     * load() runs here, so bean must not be null and must carry a time zone list and a date/time
     * calendar.
     */
    public CustConDateTimeBean( CustConDateTimeBeanData bean )
    {
        Trace.trace( TRACE_MASKT, "-> CustConDateTimeBean ctor(" + bean + ")" );

		this.beanData = bean;

		// Load the set of embedded fields.
		load();

        Trace.trace( TRACE_MASKT, "<- CustConDateTimeBean ctor" );
    }    // end ctor( CustConDateTimeBeanData bean )



	// Clock choice (Local or UTC) getter & setter

	public ValueDescriptor[] getClockChoiceList() {
				return m_vdClockChoice;
	}

	public void setClockChoice( String input )
	throws IllegalUserDataException
	{
		Trace.trace( TRACE_MASKF, "-> CustConDateTimeBean.setClockChoice(" + input + ")" );

		// Selecting the current value again does nothing: no store, no refresh. A null input
		// throws NullPointerException.
		if ( !input.equals( m_sClockChoice ) ) {

			// Kept so the selection can be rolled back if the pending date or time text cannot be
			// parsed.
			String oldClockChoice = m_sClockChoice;
			m_sClockChoice = input;

			// Save changes to all editable elements.
			userTaskManager.storeAllElements();

			try {

				// A change to the clock choice may impact the time zone
				adjustTimeZone();

			} catch (IllegalUserDataException iude) {

				// This should not be possible...
				// Restore the selection to the previous value and re-throw the exception.
				Trace.trace( TRACE_MASKF, "   IllegalUserDataException caught - restoring clock choice.");
				// Roll back the field and redraw it so the panel and the bean agree before the
				// exception reaches the caller.
				m_sClockChoice = oldClockChoice;
				userTaskManager.refreshElement( getMountPrefix() + CLOCK_CHOICE );
				throw iude;
			}

			// Refresh the date/time fields in case they changed.
			userTaskManager.refreshElement( getMountPrefix() + DATE_NUMBER );
			userTaskManager.refreshElement( getMountPrefix() + TIME_NUMBER );
		}

		Trace.trace( TRACE_MASKT, "<- CustConDateTimeBean.setClockChoice(" + input + ")" );

    }    // end setClockChoice()


	public String getClockChoice()
	{
		return m_sClockChoice;
	}



	// Time (number entered by the user) getter & setter

	public String getTimeEdit()
	{
		return m_sTimeEdit;
	}

	/**
	 * Parsing throws before the field is assigned, so rejected input leaves the previous value.
	 * The value is stored trimmed.
	 */
	public void setTimeEdit( String input )
	throws IllegalUserDataException
	{
		Trace.trace( TRACE_MASKF, "-> CustConDateTimeBean.setTimeEdit(" + input + ")" );

		// Input is validated against the user's locale time format.
		parseTime( input.trim(), dateTime.getTimeZone() );
		m_sTimeEdit = input.trim();

		Trace.trace( TRACE_MASKF, "<- CustConDateTimeBean.setTimeEdit(" + input + ")" );

    }    // end setTimeEdit()



	// Date (number entered by the user) getter & setter

	public String getDateEdit()
	{
		return m_sDateEdit;
	}


	public void setDateEdit( String input )
	throws IllegalUserDataException
	{
		Trace.trace( TRACE_MASKF, "-> CustConDateTimeBean.setDateEdit(" + input + ")" );

		// Input is validated against the user's locale date format.
		parseDate( input.trim(), dateTime.getTimeZone() );
		m_sDateEdit = input.trim();

		Trace.trace( TRACE_MASKF, "<- CustConDateTimeBean.setDateEdit(" + input + ")" );

    }    // end setDateEdit()



	// Time Zone choice getter & setter

	public ValueDescriptor[] getTimeZoneChoiceList() {
				return m_vdTimeZoneChoice;
	}


	public void setTimeZoneChoice( String input )
	throws IllegalUserDataException
	{
		Trace.trace( TRACE_MASKF, "-> CustConDateTimeBean.setTimeZoneChoice(" + input + ")" );

		// Same flow as setClockChoice(): store pending edits, convert with the old zone, then roll
		// back on a parse failure.
		if ( !input.equals( m_sTimeZoneChoice ) ) {

			String oldTimeZone = m_sTimeZoneChoice;
			m_sTimeZoneChoice = input;

			// Save changes to all editable elements.
			userTaskManager.storeAllElements();

			try {

				// A change to the time zone will impact the date and time
				adjustTimeZone();

			} catch (IllegalUserDataException iude) {

				// This should not be possible...
				// Restore the selection to the previous value and re-throw the exception.
				Trace.trace( TRACE_MASKF, "   IllegalUserDataException caught - restoring clock choice.");
				m_sTimeZoneChoice = oldTimeZone;
				userTaskManager.refreshElement( getMountPrefix() + TIME_ZONE_CHOICE );
				throw iude;
			}

			// Refresh the date/time fields in case they changed.
			userTaskManager.refreshElement( getMountPrefix() + DATE_NUMBER );
			userTaskManager.refreshElement( getMountPrefix() + TIME_NUMBER );
		}

		Trace.trace( TRACE_MASKT, "<- CustConDateTimeBean.setTimeZoneChoice(" + input + ")" );

    }    // end setTimeZoneChoice()


	public String getTimeZoneChoice()
	{
		return m_sTimeZoneChoice;
	}


	public Capabilities getCapabilities()
	{
	   // return capabilities
	    return null;
	}



	/**
	 * Date and time text is read in the calendar's current zone, so it must run before that zone
	 * is changed.
	 */
	public void verifyChanges()
	throws IllegalArgumentException
	{
		Trace.trace( TRACE_MASKF, "-> CustConDateTimeBean.verifyChanges()" );
		// Update the calendar date/time with the new values entered by the user.
		dateTime.setTime( parseDateTime( m_sDateEdit, m_sTimeEdit, dateTime.getTimeZone() ));

		Trace.trace( TRACE_MASKF, "<- CustConDateTimeBean.verifyChanges()" );
	}


	public void save()
	{
		// Nothing to do here.
	}


  	/**
  	 * Rebuilds lists, choices and calendar from beanData and then sets the edit strings from the
  	 * calendar.
  	 */
  	public void load()
	{

		Trace.trace( TRACE_MASKT, "-> CustConDateTimeBean.load()" );

		// Prevent re-entrant calls.
		if ( !bLoadMethod) {
			bLoadMethod = true;


			// Build an array of ValueDesctiptor objects using the beanData.getTimeZoneList().
			String[] tzl = beanData.getTimeZoneList();
			m_vdTimeZoneChoice = new ValueDescriptor[tzl.length];
			for (int i=0; i<tzl.length; i++) {
				m_vdTimeZoneChoice[i] = convert( tzl[i] );
				// Only the first 10 entries are traced, to keep the trace short for long lists.
				if ( i < 10) {
					Trace.trace( TRACE_MASKF, "   tzl[" + i + "] -> title = [" + m_vdTimeZoneChoice[i].getTitle() +
								 "], name = [" + m_vdTimeZoneChoice[i].getName() + "]");
				}
			}

			m_sClockChoice = beanData.getClockChoice();

			// The clock runs on local time or on UTC.
			m_vdClockChoice = new ValueDescriptor[] {
				new ValueDescriptor( CLOCK_TIME_LOCAL, new BaseMessageTitle( "TIMECLOCKLOCAL.TITLE" ).toString() ),
				new ValueDescriptor( CLOCK_TIME_UTC, new BaseMessageTitle( "TIMECLOCKUTC.TITLE" ).toString() ) };

			// Reverse lookup of the time zone
			m_sTimeZoneChoice = translateTimeZone( beanData.getTimeZoneChoice(), beanData.getTimeZoneList() );
			Trace.trace( TRACE_MASKT, "   m_sTimeZoneChoice = " + m_sTimeZoneChoice );

			// Construct the Calendar item using the date/time and time zone from the beanData.
			dateTime = Calendar.getInstance();
			// The zone is set before the instant so the calendar holds beanData's instant in
			// beanData's zone.
			dateTime.setTimeZone( beanData.getDateTimeNumber().getTimeZone());
			dateTime.setTime( beanData.getDateTimeNumber().getTime());

			try {

				// Set the date and time for the desired time zone
				adjustTimeZone();

			} catch (IllegalUserDataException iude) {

				// This should be impossible.
				Trace.trace( TRACE_MASKT, "   IllegalUserDataException caught:" + iude );
			}

			// Cleared so later calls from update() reload.
			bLoadMethod = false;
		}  // end if ( !bLoadMethod)

		Trace.trace( TRACE_MASKT, "<- CustConDateTimeBean.load()" );
    }   // end load()




	/**
	 * Handle a panel action. CANCEL and RefreshButton are forwarded to the
	 * tasklet; CustomizeButton validates the date and time entered by the
	 * user and forwards the new bean data to the tasklet.
	 * 
	 * @param e the action event.
	 */
	public void panelAction( TaskActionEvent e )
	{
		// A null action command throws NullPointerException.
		String command = e.getActionCommand();
	
		Trace.trace( TRACE_MASKT, "-> CustConDateTimeBean.panelAction() for command = " + command );

		// For the CANCEL command, notify the tasklet that the panel has been canceled.
		if ( command.equals( CANCEL_COMMAND ) ) {
			Trace.trace( TRACE_MASKF, "   " + CANCEL_COMMAND + " was submitted." );
			canceled = true;
			PanelTaskletRequest panelTaskletRequest = new PanelTaskletRequest();
			panelTaskletRequest.setData(TASKLET_EVENT, e);
			postTaskletRequest( panelTaskletRequest );

		} else if (command.equals( CUSTOMIZE_BUTTON )) {
			// Save any changes made by the user and send a tasklet request to update
			// the time on the Server
			userTaskManager.storeAllElements();

			Trace.trace( TRACE_MASKF, "   " + CUSTOMIZE_BUTTON + " was submitted.");
			try {
				// Replace the calendar item with the date/time entered by the user.
				parseDate( m_sDateEdit, dateTime.getTimeZone() );
				parseTime( m_sTimeEdit, dateTime.getTimeZone() );
				verifyChanges();

                Trace.trace( TRACE_MASKF, "   Updated bean=" + this);

				// send tasklet request containing new bean data 
				PanelTaskletRequest panelTaskletRequest = new PanelTaskletRequest();
				panelTaskletRequest.setData(TASKLET_EVENT, e);
			
				// Create a new bean containing the new selections and store in the task.
				CustConDateTimeBeanData newBeanData = new CustConDateTimeBeanData(
					   m_sClockChoice, dateTime, beanData.getTimeZoneList(),
					   untranslateTimeZone( m_sTimeZoneChoice, beanData.getTimeZoneList() ) );
				panelTaskletRequest.setData( "beanData", newBeanData );

				userTaskManager.refreshAllElements();
				Trace.trace( TRACE_MASKF, "   About to send new beanData: "+ newBeanData);
				postTaskletRequest( panelTaskletRequest );
			} catch (IllegalUserDataException iude) {
				// An illegal date or time was specified.
				Trace.trace( TRACE_MASKF, "   Date or time could not be parsed." );
			}

		} else if (command.equals( REFRESH_BUTTON)) {

			Trace.trace( TRACE_MASKF, "   " + REFRESH_BUTTON + " was submitted." );
			// Replace the date/time field with the current date/time
			PanelTaskletRequest panelTaskletRequest = new PanelTaskletRequest();
			panelTaskletRequest.setData(TASKLET_EVENT, e);
			postTaskletRequest( panelTaskletRequest );

		} else {

			// we were asked to perform a command that we didn't recognize.
			Trace.trace( TRACE_MASKF, "   Unrecognized action command: " + command );
		}

		Trace.trace( TRACE_MASKT, "<- CustConDateTimeBean.panelAction()" );

    }




	/**
	 * Update the bean with the new bean data.
	 *
	 * @param newData the bean.
	 */
	public void update( Object newData )
	{
		Trace.trace( TRACE_MASKT, "-> CustConDateTimeBean.update()" );

		if ( canceled ) {
			Trace.trace( TRACE_MASKF, "   Ignoring update request due to previous cancel command" );
		} else {
			beanData = (CustConDateTimeBeanData)newData;
			load();
			Trace.trace( TRACE_MASKF, "   About to refreshAllElements(); bean=" + toString() );
			userTaskManager.refreshAllElements();
		}

		Trace.trace( TRACE_MASKT, "<- CustConDateTimeBean.update()" );

	}    // end update()



	/**
	 * Helper function to adjust the date and time displayed to user depending
	 * on the selected (Local or UTC) and time zone choice.
	 */

	public void adjustTimeZone()
	throws IllegalUserDataException
	{
		Trace.trace( TRACE_MASKF, "-> CustConDateTimeBean.adjustTimeZone()" );
		Trace.trace( TRACE_MASKF, "   Original time: " + toString() );

		if ( !bLoadMethod) {

			// Replace the calendar item with the date/time entered by the user before modifying it.
			java.util.Date newDateTime = parseDateTime( m_sDateEdit, m_sTimeEdit, dateTime.getTimeZone() );
			dateTime.setTime( newDateTime );
		}

		// Get the system's default time zone
		TimeZone tz = Calendar.getInstance().getTimeZone();

		// UTC overrides the time zone choice selection.
		if ( m_sClockChoice.equals( CLOCK_TIME_UTC ) ) {

			// Use GMT as the time zone when the UTC option is selected
			tz = TimeZone.getTimeZone( CLOCK_TIME_GMT );

		} else {

			// Determine time zone identifier based in the user selection
			String unxlatedTimeZone = untranslateTimeZone( m_sTimeZoneChoice, beanData.getTimeZoneList() );

			// The first entry of the list keeps the system's default time zone
			if ( unxlatedTimeZone != null && !unxlatedTimeZone.equals( m_vdTimeZoneChoice[0].getName() ) ) {
				tz = TimeZone.getTimeZone( unxlatedTimeZone );
			}
		}

		Trace.trace( TRACE_MASKF, "   Clock Choice = " + m_sClockChoice +
							"   Time Zone Choice = " + m_sTimeZoneChoice );
		Trace.trace( TRACE_MASKF, "   Using TimeZone = " + tz );

		// Converts the calendar date/time from one time zone to another
		dateTime.setTimeZone( tz );

		// Extract the date and time numbers.
		m_sDateEdit = formatDate( dateTime );
		m_sTimeEdit = formatTime( dateTime );

		Trace.trace( TRACE_MASKF, "   Updated time: " + toString() );

		Trace.trace( TRACE_MASKT, "<- CustConDateTimeBean.adjustTime()" );

	}    // end adjustTimeZone()



	/**
	 * MEDIUM style in the user's locale. Without a user context it falls back to the JVM default.
	 * The output uses the calendar's zone, not the system zone.
	 */
	public String formatDate( Calendar c )
	{
		DateFormat dateFormat = DateFormat.getDateInstance();
		try
		{
			ClientUserContext userContext = ClientUserContext.getUserContext();
			dateFormat = DateFormat.getDateInstance( DateFormat.MEDIUM, userContext.getLocale() );

		}
		// ClientUserContext is not available, just use default dateFormat
		catch (NullContextException e)
		{
			dateFormat = DateFormat.getDateInstance();

		}
		dateFormat.setTimeZone( c.getTimeZone() );
		return dateFormat.format( c.getTime() );
	}



	public String formatTime( Calendar c )
	{
		DateFormat dateFormat = DateFormat.getTimeInstance();
		try
		{
			ClientUserContext userContext = ClientUserContext.getUserContext();
			dateFormat = DateFormat.getTimeInstance( DateFormat.MEDIUM, userContext.getLocale() );

		}
		// ClientUserContext is not available, just use default dateFormat
		catch (NullContextException e)
		{
			dateFormat = DateFormat.getTimeInstance();

		}
		dateFormat.setTimeZone( c.getTimeZone() );
		return dateFormat.format( c.getTime() );
	}



	/**
	 * Only validates; the parsed value is discarded. Non-lenient parsing rejects out-of-range
	 * fields such as month 13. DateFormat.parse ignores text after a valid prefix.
	 */
	public void parseDate( String newDate, TimeZone tz )
	throws IllegalUserDataException
	{
		Trace.trace( TRACE_MASKF, "-> CustConDateTimeBean.parseDate(" + newDate + ")" );

		DateFormat dateFormat = DateFormat.getDateInstance();
		try
		{
			ClientUserContext userContext = ClientUserContext.getUserContext();
			dateFormat = DateFormat.getDateInstance( DateFormat.MEDIUM, userContext.getLocale() );

		}
		// ClientUserContext is not available, just use default dateFormat
		catch (NullContextException e)
		{
			dateFormat = DateFormat.getDateInstance();

		}
		dateFormat.setTimeZone( tz );
		dateFormat.setLenient( false );

		try {
			dateFormat.parse( newDate );

		} catch (ParseException pe) {

			// Message to be displayed to user
			String errorMsg = new BaseMessageText("TIMEMSGDATE.TEXT", new Object[]{newDate}).toString();

			Trace.trace( TRACE_MASKF, "   ParseException caught: " + pe.toString() );
			Trace.trace( TRACE_MASKF, "   errorMsg = [" + errorMsg + "]" );
			Trace.trace( TRACE_MASKF, "<- CustConDateTimeBean.parseDate()" );

			IllegalUserDataException iude = new IllegalUserDataException( errorMsg );
			throw iude;
		}
		Trace.trace( TRACE_MASKF, "<- CustConDateTimeBean.parseDate()" );
	}   // end parseDate()



	/**
	 * Validation only, with the same rules as parseDate(), against the MEDIUM time pattern.
	 */
	public void parseTime( String newTime, TimeZone tz )
	throws IllegalUserDataException
	{
		Trace.trace( TRACE_MASKF, "-> CustConDateTimeBean.parseTime(" + newTime + ")" );

		DateFormat dateFormat = DateFormat.getTimeInstance();

		try
		{
			ClientUserContext userContext = ClientUserContext.getUserContext();
			dateFormat = DateFormat.getTimeInstance( DateFormat.MEDIUM, userContext.getLocale() );

		}
		// ClientUserContext is not available, just use default dateFormat
		catch (NullContextException e)
		{
			dateFormat = DateFormat.getTimeInstance();

		}
		dateFormat.setTimeZone( tz );
		dateFormat.setLenient( false );

		try {
			dateFormat.parse( newTime );

		} catch (ParseException pe) {

			// Message to be displayed to user
			String errorMsg = new BaseMessageText("TIMEMSGTIME.TEXT", new Object[]{newTime}).toString();

			Trace.trace( TRACE_MASKF, "   ParseException caught: " + pe.toString() );
			Trace.trace( TRACE_MASKF, "   errorMsg = [" + errorMsg + "]" );
			Trace.trace( TRACE_MASKF, "<- CustConDateTimeBean.parseTime()" );

			IllegalUserDataException iude = new IllegalUserDataException( errorMsg );
			throw iude;
		}
		Trace.trace( TRACE_MASKF, "<- CustConDateTimeBean.parseTime()" );

	}    // end parseTime()



	/**
	 * Each part is checked on its own first, so a bad field raises the localized date or time
	 * message. The date and time text are then parsed apart and joined into one instant.
	 */
	public Date parseDateTime( String newDate, String newTime, TimeZone tz )
	throws IllegalUserDataException
	{
		Trace.trace( TRACE_MASKF, "-> CustConDateTimeBean.parseDateTime()" );
	
		// Input may not be localized - check both the date and time
		parseDate( newDate, tz );
		parseTime( newTime, tz );
	
		// Input parameters are validated - presumably they are values returned
		// from the bean and are normally formatted using a default Locale.
		DateFormat dateFormat = DateFormat.getDateInstance();
		DateFormat timeFormat = DateFormat.getTimeInstance();
		try
		{
			ClientUserContext userContext = ClientUserContext.getUserContext();
			dateFormat = DateFormat.getDateInstance( DateFormat.MEDIUM, userContext.getLocale() );
			timeFormat = DateFormat.getTimeInstance( DateFormat.MEDIUM, userContext.getLocale() );

		}
		// ClientUserContext is not available, just use default dateFormat
		catch (NullContextException e)
		{
			dateFormat = DateFormat.getDateInstance();
			timeFormat = DateFormat.getTimeInstance();

		}

		// Note: Use the time zone for the date time display
		dateFormat.setTimeZone( tz );
		dateFormat.setLenient( false );
		timeFormat.setTimeZone( tz );
		timeFormat.setLenient( false );
	
		Trace.trace( TRACE_MASKF, "   parsing [" + newDate + "] and [" + newTime + "]" );
		Date parsedDate = null;
		try {
			Calendar dateCal = Calendar.getInstance( tz );
			dateCal.setTime( dateFormat.parse( newDate ) );
			Calendar timeCal = Calendar.getInstance( tz );
			timeCal.setTime( timeFormat.parse( newTime ) );
			dateCal.set( Calendar.HOUR_OF_DAY, timeCal.get( Calendar.HOUR_OF_DAY ) );
			dateCal.set( Calendar.MINUTE, timeCal.get( Calendar.MINUTE ) );
			dateCal.set( Calendar.SECOND, timeCal.get( Calendar.SECOND ) );
			dateCal.set( Calendar.MILLISECOND, timeCal.get( Calendar.MILLISECOND ) );
			parsedDate = dateCal.getTime();
		} catch (ParseException pe) {

			Trace.trace( TRACE_MASKF, "   ParseException caught: " + pe.toString() );
			Trace.trace( TRACE_MASKF, "<- CustConDateTimeBean.parseDateTime()" );

			// Unlike parseDate() and parseTime(), the message is the raw ParseException text.
			IllegalUserDataException iude = new IllegalUserDataException( pe.toString());
			throw iude;
		}

		Trace.trace( TRACE_MASKF, "<- CustConDateTimeBean.parseDateTime()" );

		return parsedDate;
	}   // end parseDateTime( String newDate, String newTime, TimeZone tz)



	/**
	 * Utility functions to convert to and from time zone Description(s) and Raw time zone identifiers.
	 * 
	 * Time zone Description (translated) and Raw time zone (untranslated) strings are separated
	 * by TZ_SEPARATOR in the beanData.timeZoneList[] array, e.g. "(GMT-10) Hawaii,Pacific/Honolulu".
	 */
	public ValueDescriptor convert( String sTabString )
	{
		int iTabIndex = sTabString.indexOf( TZ_SEPARATOR );    // this is the title

		return new ValueDescriptor( sTabString.substring(iTabIndex + 1),    // this is the name
							sTabString.substring( 0, iTabIndex ) );
	}    // end convert( String sTabString )

	/**
	 * Joins title and name with TZ_SEPARATOR, in that order.
	 */
	public String convert( ValueDescriptor vdNext)
	{
		return ( vdNext.getTitle() + TZ_SEPARATOR + vdNext.getName() );
	}



	/**
	 * Return the translated (description) part of a timeZoneList[] entry.
	 */
	private String getTranslatedTimeZone( String sTimeZone )
	{
		int iTabIndex = sTimeZone.indexOf( TZ_SEPARATOR );
		return sTimeZone.substring( 0, iTabIndex );
	}    // end getTranslatedTimeZone( String sTimeZone )

	/**
	 * Return the untranslated (raw identifier) part of a timeZoneList[] entry.
	 */
	private String getUntranslatedTimeZone( String sTimeZone )
	{
		int iTabIndex = sTimeZone.indexOf( TZ_SEPARATOR );
		return sTimeZone.substring( iTabIndex + 1 );
	}    // end getUntranslatedTimeZone( String sTimeZone )



	/**
	 * Return the translated (readable) time zone format for a raw time zone identifier.
	 */
	public String translateTimeZone( String sTimeZoneChoice, String[] timeZoneList )
	{
		Trace.trace(TRACE_MASKT, "-> CustConDateTimeBean.translateTimeZone(" +
								  sTimeZoneChoice + ", tzl)" );

		for ( int i = 0 ; i < timeZoneList.length ; i++ )
		{
			if ( sTimeZoneChoice.equals( getUntranslatedTimeZone( timeZoneList[i] ) ) )
			{
				return getTranslatedTimeZone( timeZoneList[i] );
			}
		}
		Trace.trace(TRACE_MASKT, "<- CustConDateTimeBean.translateTimeZone(" +
						  sTimeZoneChoice + ", tzl) returns null" );

		return null;
	}    // end translateTimeZone( String sTimeZoneChoice,  String[] timeZoneList )



	/**
	 * Return the untranslated (raw) time zone identifier for a readable time zone.
	 */
	public String untranslateTimeZone( String sTimeZoneChoice, String[] timeZoneList )
	{
		if ( sTimeZoneChoice != null )
		{
			for ( int i = 0 ; i < timeZoneList.length ; i++ )
			{
				if ( sTimeZoneChoice.equals( getTranslatedTimeZone( timeZoneList[i] ) ) )
				{
					return getUntranslatedTimeZone( timeZoneList[i] );
				}
			}
		}
		return null;
	}    // end untranslateTimeZone( String sTimeZoneChoice,  String[] timeZoneList )



	// Useful for debugging
	public String toString()
	{
		StringBuffer sb = new StringBuffer();

		sb.append( "clock choice=" + m_sClockChoice );
		sb.append( "; date=" + formatDate( dateTime ) );
		sb.append( "; time=" + formatTime( dateTime ) );
		sb.append( "; TimeZone=" + m_sTimeZoneChoice );

		return sb.toString();
	}

} // end class CustConDateTimeBean
