package com.ibm.hwmca.fw.util.auimlcvt.auiml.formatters;

import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmDataFormatter;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.ValidationException;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.NullContextException;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Class that formats Calendar objects into Strings using a locale
 * sensitive medium time format.
 */
public class TimeFormatter
	implements PmDataFormatter
	{
	protected static final String RESOURCE_BUNDLE =
		"com.ibm.hwmca.fw.util.auimlcvt.auiml.formatters.res.formatter";

	/**
	 * Format a Calendar object into a String that can be presented to
	 * the user.
	 *
	 * @param rawObject The Calendar to format
	 * @return The String that represents the Calendar object.
	 */
	public String format( Object rawObject )
		{
		Trace.trace( TRACE_MASKT,"TimeFormatter.format('" + rawObject + "')" );

		// A null or non-Calendar value returns an empty string, not an exception.
		if ( rawObject instanceof Calendar )
			{
			Calendar rawCal = (Calendar)rawObject;
			Date rawDate = rawCal.getTime();
			DateFormat format;
			try
				{
				ClientUserContext cuc = ClientUserContext.getUserContext();
				format = DateFormat.getTimeInstance( DateFormat.MEDIUM, cuc.getLocale() );
				// Only the time of day is shown, taken in the user's zone. The date part is
				// dropped, so Calendars on different days can format the same.
				format.setTimeZone( cuc.getTimeZone() );
				}
			catch (	NullContextException e )
				{
				// No user context: fall back to the default locale and time zone
				format = DateFormat.getTimeInstance();
				}
			return format.format( rawDate );
			}

		Trace.trace( TRACE_MASKF, "TimeFormatter.format() - rawObject was not a Calendar!" );
		return "";
		}

	/**
	 * Parse a String that was entered by the user into a Calendar
	 * object.
	 *
	 * <p>If the parse fails, a ValidationException is thrown, with
	 * a MessageText explaining the problem.</p>
	 *
	 * @param source The String to parse.
	 */
	public Object parse( Object source )
		throws ValidationException
		{
		Trace.trace( TRACE_MASKT, "TimeFormatter.parse(" + source + ")" );
		if ( source instanceof String )
			{
			try
				{
				DateFormat format;
				Calendar cal;
				try
					{
					ClientUserContext cuc = ClientUserContext.getUserContext();
					format = DateFormat.getTimeInstance( DateFormat.MEDIUM, cuc.getLocale() );
					format.setTimeZone( cuc.getTimeZone() );
					// Using the same zone as the format means the Calendar's hour and minute
					// fields match the typed time.
					cal = Calendar.getInstance( cuc.getTimeZone(), cuc.getLocale() );
					}
				catch (	NullContextException e )
					{
					// No user context: fall back to the default locale and time zone
					format = DateFormat.getTimeInstance();
					cal = Calendar.getInstance();
					}
				// With no date in the pattern, the result falls on 1 January 1970 in that zone.
				// Trailing text after a valid time is accepted.
				Date rawDate = format.parse( (String)source );
				cal.setTime( rawDate );
				return cal;
				}
			catch ( ParseException pe)
				{
				Trace.trace(
					TRACE_MASKF,
					"TimeFormatter.format() - Exception during parse! - " + pe.getMessage() );
				throw new ValidationException(
					new MessageText(
						RESOURCE_BUNDLE,
						"TimeFailedToParse",
						new Object[] {source} ) );
				}
			}
		Trace.trace( TRACE_MASKF, "TimeFormatter.format() - source was not a String!" );
		// A null or non-String source returns null rather than throwing.
		return null;
		}

	private static final String TRACE_MASKT = "XFMTTIMT";
	private static final String TRACE_MASKD = "XFMTTIMD";
	private static final String TRACE_MASKF = "XFMTTIMF";
	}
