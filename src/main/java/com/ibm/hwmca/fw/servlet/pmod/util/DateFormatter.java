package com.ibm.hwmca.fw.servlet.pmod.util;

import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.NullContextException;
import com.ibm.hwmca.fw.util.Trace;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Performs standard conversion between String, Date and Calendar values of type 'date'.
 *
 * Date is standard Java date [java.util.Date]
 * Calendar is standard Java Calendar [java.util.Calendar]
 * 
 * we expect formats to conform to SHORT variety of user Locale, with timezone
 * accommodations made through the use of the ClientUserContext.
 *
 */
public final class DateFormatter {

	/** trace ids */
	private static final String TRACE_MASKT =  "XPMUDAFT";
	/**
	 * Trace ids: MASKT marks failure paths, MASKF marks the detailed flow.
	 */
	private static final String TRACE_MASKF =  "XPMUDAFF";

	// cached Class objects for the supported target types
	static Class stringClass;
	static Class dateClass;
	static Class calendarClass;

	/**
	 * Static-only utility, so it is never instantiated.
	 */
	private DateFormatter() {}

	/**
	 * Public method to be used by classes requiring conversion
	 *
	 * @param o  Object to be converted
	 * @param desiredClazz  Class of desired conversion
	 *
	 * @exception NoStandardFormatterException  if no standard conversion is available
	 */
	public static Object convert(Object o, Class desiredClazz) throws NoStandardFormatterException {
		Trace.trace(TRACE_MASKF, "DateFormatter.convert( " + o + "(class=" + ((o!=null)?(o.getClass().toString()):("null")) + "), " + desiredClazz + " )");
		// Targets are matched by identity, so only String, Date and Calendar themselves qualify; a
		// subclass such as GregorianCalendar falls through to the exception.
		try {
			// A null value or null target yields null rather than an exception.
			if ( o == null || desiredClazz == null ) return null;
			else if ( desiredClazz == ( stringClass != null ? stringClass : (stringClass = classForName("java.lang.String") ) ) ) return convertToString(o);
			else if ( desiredClazz == ( dateClass != null ? dateClass : (dateClass = classForName("java.util.Date") ) ) ) return convertToDate(o);
			else if ( desiredClazz == ( calendarClass != null ? calendarClass : (calendarClass = classForName("java.util.Calendar") ) ) ) return convertToCalendar(o);
		} catch (Exception e) {
			// Any exception from the helpers, including their own NoStandardFormatterException, is
			// swallowed here and replaced by the generic one below.
			Trace.trace(TRACE_MASKT, "DateFormatter caught exception attempting to format inbound object: " + e);
		}
		// Reached both for an unsupported target class and after a caught exception.
		Trace.trace(TRACE_MASKT, "DateFormatter is unable to apply standard formatter.");
		throw (new NoStandardFormatterException("DateFormatter is unable to find appropriate standard conversion."));
	}

	/**
	 * Private method called by convert as necessary
	 *
	 * @exception NoStandardFormatterException  if no standard conversion is available
	 */
	private static Date convertToDate(Object o) throws NoStandardFormatterException {
		if (o instanceof Date) {
			// The same instance is returned, so later changes to it are seen by the caller's
			// input.
			return ((Date)o);
		} else if ( o instanceof String) {
			try {
				return convertStringToDate( (String) o );
			} catch (Exception e) {
				// Replaces the message from convertStringToDate, but convert discards this one
				// too.
				throw (new NoStandardFormatterException("DateFormatter is unable to find appropriate standard conversion. - unknown date format"));
			}
		} else if ( o instanceof Calendar) {
			Calendar cal = (Calendar) o;
			// Only the instant is kept; the calendar's own time zone is lost.
			return cal.getTime();
		}
		Trace.trace(TRACE_MASKT, "DateFormatter.convert() [Date.class] Unable to apply standard formatter.");
		throw (new NoStandardFormatterException("DateFormatter is unable to find appropriate standard conversion."));
	}

	/**
	 * Private method called by convert as necessary
	 *
	 * @exception NoStandardFormatterException  if no standard conversion is available
	 */
	private static Calendar convertToCalendar(Object o) throws NoStandardFormatterException {
		Calendar cal = null;
		if (o instanceof Calendar) {
			// Returned as is, keeping its own zone and locale rather than the user's.
			return ((Calendar)o);
		} else if ( o instanceof String ) {
			// Parsed before the context lookup; a parse failure propagates without building a
			// Calendar.
			Date d = convertStringToDate((String)o);
			try {
				ClientUserContext cuc = ClientUserContext.getUserContext();
				// Calendar fields such as day of month then reflect the user's zone for the same
				// instant.
				cal = Calendar.getInstance(cuc.getTimeZone(),cuc.getLocale());
			} catch ( NullContextException nce ) {
				// Without a user context, the JVM default zone and locale are used.
				cal = Calendar.getInstance();
			}
			cal.setTime(d);
			return cal;
		} else if (o instanceof Date) {
			try {
				ClientUserContext cuc = ClientUserContext.getUserContext();
				cal = Calendar.getInstance(cuc.getTimeZone(),cuc.getLocale());
			} catch ( NullContextException nce ) {
				cal = Calendar.getInstance();
			}
			cal.setTime((Date)o);
			return cal;
		}
		Trace.trace(TRACE_MASKT, "DateFormatter.convert() [Calendar.class] Unable to apply standard formatter.");
		throw (new NoStandardFormatterException("DateFormatter is unable to find appropriate standard conversion."));
	}

	/**
	 * Private method called by convert as necessary
	 *
	 * @exception NoStandardFormatterException  if no standard conversion is available
	 */
	private static String convertToString(Object o) throws NoStandardFormatterException {
		ClientUserContext cuc = null;
		// Records whether cuc may be used; it stays null when no context exists.
		boolean definedUserContext = false;
		try {
			cuc = ClientUserContext.getUserContext();
			definedUserContext = true;
		} catch ( NullContextException nce ) {
			definedUserContext = false;
		}
		if (o instanceof String) {
			// Strings pass through unchanged and are not checked to be dates.
			return (String)o;
		} else if (o instanceof Date) {
			// SHORT date style drops the time of day, so a round trip back to Date gives midnight
			// in the formatter's zone.
			DateFormat df = (definedUserContext ? DateFormat.getDateInstance( DateFormat.SHORT , cuc.getLocale() ) : DateFormat.getDateInstance( DateFormat.SHORT ) );
			// Without the user zone, the same instant can print as a different day.
			if ( definedUserContext ) df.setTimeZone(cuc.getTimeZone());
			return ( df.format( (Date)o ) );
		} else if (o instanceof Calendar) {
			Calendar c = (Calendar)o;
			// The calendar's zone is ignored; only its instant is formatted, in the user zone.
			Date d = c.getTime();
			DateFormat df = (definedUserContext ? DateFormat.getDateInstance( DateFormat.SHORT , cuc.getLocale() ) : DateFormat.getDateInstance( DateFormat.SHORT ) );
			if ( definedUserContext ) df.setTimeZone(cuc.getTimeZone());
			return ( df.format( d ));
		}
		Trace.trace(TRACE_MASKT, "DateFormatter.convert() [String.class] Unable to apply standard formatter.");
		throw (new NoStandardFormatterException("DateFormatter is unable to find appropriate standard conversion."));
	}

	/**
	 * Converts a String to a Date, trying yyyy-MM-dd first and then the
	 * SHORT, MEDIUM, LONG and FULL date styles.
	 *
	 * @param o String to be parsed
	 *
	 * return date
	 *
	 * @exception NoStandardFormatterException  if no standard conversion is available
	 */
	public static Date convertStringToDate(String o) throws NoStandardFormatterException {
		ClientUserContext cuc = null;
		boolean definedUserContext = false;
		try {
			cuc = ClientUserContext.getUserContext();
			definedUserContext = true;
		} catch ( NullContextException nce ) {
			definedUserContext = false;
		}
		try {
			// The fixed pattern is tried first so numeric year-month-day strings parse the same in
			// every locale. Parsing is lenient by default, so a month of 13 rolls into the next
			// year.
			if ( !o.matches("\\s*\\d{4}-.*") ) throw new java.text.ParseException(o, 0);
			DateFormat df = (definedUserContext ? new SimpleDateFormat("yyyy-MM-dd", cuc.getLocale() ) : new SimpleDateFormat("yyyy-MM-dd"));
			if ( definedUserContext ) df.setTimeZone(cuc.getTimeZone());
			return ( df.parse( o ) );
		} catch (Exception e) {
			Trace.trace(TRACE_MASKF, "Exception parsing ("+o+") as SimpleDateFormat, trying SHORT");
		}
		// Styles are tried in order and the first successful parse wins.
		try {
			DateFormat df = (definedUserContext ? DateFormat.getDateInstance( DateFormat.SHORT , cuc.getLocale() ) : DateFormat.getDateInstance( DateFormat.SHORT ) );
			if ( definedUserContext ) df.setTimeZone(cuc.getTimeZone());
			return ( df.parse( o ) );
		} catch (Exception e) {
			Trace.trace(TRACE_MASKF, "Exception parsing ("+o+") as SHORT, trying MEDIUM");
		}
		try {
			DateFormat df = (definedUserContext ? DateFormat.getDateInstance( DateFormat.MEDIUM , cuc.getLocale() ) : DateFormat.getDateInstance( DateFormat.MEDIUM ) );
			if ( definedUserContext ) df.setTimeZone(cuc.getTimeZone());
			return ( df.parse( o  ) );
		} catch (Exception e) {
			Trace.trace(TRACE_MASKF, "Exception parsing ("+o+") as MEDIUM, trying LONG");
		}
		try {
			DateFormat df = (definedUserContext ? DateFormat.getDateInstance( DateFormat.LONG , cuc.getLocale() ) : DateFormat.getDateInstance( DateFormat.LONG ) );
			if ( definedUserContext ) df.setTimeZone(cuc.getTimeZone());
			return ( df.parse( o  ) );
		} catch (Exception e) {
			Trace.trace(TRACE_MASKF, "Exception parsing ("+o+") as LONG, trying FULL");
		}
		try {
			DateFormat df = (definedUserContext ? DateFormat.getDateInstance( DateFormat.FULL , cuc.getLocale() ) : DateFormat.getDateInstance( DateFormat.FULL ) );
			if ( definedUserContext ) df.setTimeZone(cuc.getTimeZone());
			return ( df.parse( o ) );
		} catch (Exception e) {
			Trace.trace(TRACE_MASKF, "Exception parsing ("+o+") as FULL, punting");
		}
		// Reached only when all five attempts fail; a null string fails each attempt and ends
		// here.
		throw (new NoStandardFormatterException("Unable to find appropriate DateFormatter for String: "+o));
	}

	/**
	 * A replacement for Class.forName that does not throw a checked exception.  
	 * 
	 * @param   className the fully qualified name of the desired class.
	 * @return  the <code>Class</code> object for the class with the 
	 *			referenced name.
	 * @exception  NoClassDefFoundError  if the class cannot be located.
	 */
	static Class classForName(String className) {
		try {
			return (Class.forName(className));
		} catch (ClassNotFoundException cnfe) {
			// An Error is not caught by convert's catch of Exception, so it reaches the caller.
			throw (new NoClassDefFoundError(cnfe.getMessage()));
		}
	}	
}
