/*
 * Carries the clock choice, a Calendar instant, the list of "description,identifier" time zone
 * entries and the selected raw zone identifier between the panel bean and its tasklet.
 * CustConDateTimeBean reads it in load() and builds a new one when the customize button is
 * pressed.
 */
package com.ibm.hwmca.base.time;

import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.NullContextException;
import com.ibm.hwmca.fw.util.Trace;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 *  An instance of this class provides information to the CustConDateTimeBean
 *  panel bean.
 */

public class CustConDateTimeBeanData implements Serializable {

  private static final String TRACE_MASKT = "XTODCBDT";
  private static final String TRACE_MASKF = "XTODCBDF";
  private static final String TRACE_MASKD = "XTODCBDD";

  private String clockChoice;
  private Calendar dateTimeNumber;
  private String[] timeZoneList;
  private String timeZoneChoice;


  // Constructor
  public CustConDateTimeBeanData(String utcLocal, Calendar dateTime, String[] timeZones, String timeZone)
  {
		Trace.trace( TRACE_MASKT, "-> CustConDateTimeBeanData ctor" );
                // The Calendar and array references are kept as given, not copied, so later
                // changes to the caller's objects show through here.
                clockChoice = utcLocal;
                dateTimeNumber = dateTime;
                timeZoneList = timeZones;
                timeZoneChoice = timeZone;
		Trace.trace( TRACE_MASKT, "-> CustConDateTimeBeanData ctor" );

    }   // end ctor



    public String getClockChoice() {
		return clockChoice;
    }



    public Calendar getDateTimeNumber()
    {
		return dateTimeNumber;
    }



    public String[] getTimeZoneList() {
		return timeZoneList;
    }



    public String getTimeZoneChoice() {
		return timeZoneChoice;
    }



    public String toString()
    {
		StringBuffer sb = new StringBuffer();

		DateFormat dateTimeFormat = null;

		// timeZoneChoice holds a raw identifier such as "Pacific/Honolulu"; TimeZone.getTimeZone
		// returns GMT for an identifier it does not know.
		TimeZone tz = TimeZone.getTimeZone( timeZoneChoice );
		sb.append( "UTC/Local = " + clockChoice );

		// This full-style, default-locale text goes only to the trace, not into the returned
		// string.
		dateTimeFormat = DateFormat.getDateTimeInstance( DateFormat.FULL, DateFormat.MEDIUM );
		dateTimeFormat.setTimeZone( tz );
		Trace.trace( TRACE_MASKF, "   toString: Date/Time = " + dateTimeFormat.format( dateTimeNumber.getTime() ) );

		try
		{
			// The user's locale is used when a client context exists; otherwise the default-locale
			// format below is used.
			ClientUserContext userContext = ClientUserContext.getUserContext();
			dateTimeFormat = DateFormat.getDateTimeInstance( DateFormat.MEDIUM, DateFormat.MEDIUM, userContext.getLocale() );
			dateTimeFormat.setTimeZone( tz );

		}
		// ClientUserContext is not available, just use default dateFormat
		catch (NullContextException e)
		{
			dateTimeFormat = DateFormat.getDateTimeInstance();
			dateTimeFormat.setTimeZone( tz );

		}
		// The instant is shown in the chosen zone, not in the Calendar's own zone.
		sb.append( "; Date/Time=" + dateTimeFormat.format( dateTimeNumber.getTime() ) );
		sb.append( "; TimeZone=" + timeZoneChoice );

		return new String( sb );

    }   // end toString()


}   // end class CustConDateTimeBeanData
