package com.ibm.hwmca.fw.servlet.pmod.util;

import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.NullContextException;
import com.ibm.hwmca.fw.util.Trace;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Performs standard conversion between String, Date and Calendar values of type 'time'.
 *
 * Date is standard Java date [java.util.Date]
 * Calendar is standard Java Calendar [java.util.Calendar]
 * 
 * we expect formats to conform to MEDIUM variety of user Locale, with timezone
 * accommodations made through the use of the ClientUserContext.
 *
 */
public final class TimeFormatter {

	/** trace ids */
	private static final String TRACE_MASKT =  "XPMUTIFT";
	/**
	 * Trace ids: MASKT marks failure paths, MASKF marks the detailed flow.
	 */
	private static final String TRACE_MASKF =  "XPMUTIFF";

	// cached Class objects for the supported target types
	static Class stringClass;
	static Class dateClass;
	static Class calendarClass;

	/**
	 * Static-only utility, so it is never instantiated.
	 */
	private TimeFormatter() {}

	/**
	 * Public method to be used by classes requiring conversion
	 *
	 * @param o  Object to be converted
	 * @param desiredClazz  Class of desired conversion
	 *
	 * @exception NoStandardFormatterException  if no standard conversion is available
	 */
	public static Object convert(Object o, Class desiredClazz) throws NoStandardFormatterException {
		Trace.trace(TRACE_MASKF, "TimeFormatter.convert( " + o + "(class=" + ((o!=null)?(o.getClass().toString()):("null")) + "), " + desiredClazz + " )");
		// Targets are matched by identity, so only String, Date and Calendar themselves qualify;
		// subclasses fall through to the exception.
		try {
			// A null value or null target yields null rather than an exception.
			if ( o == null || desiredClazz == null ) return null;
			else if ( desiredClazz == ( stringClass != null ? stringClass : (stringClass = classForName("java.lang.String") ) ) ) return convertToString(o);
			else if ( desiredClazz == ( dateClass != null ? dateClass : (dateClass = classForName("java.util.Date") ) ) ) return convertToDate(o);
			else if ( desiredClazz == ( calendarClass != null ? calendarClass : (calendarClass = classForName("java.util.Calendar") ) ) ) return convertToCalendar(o);
		} catch (Exception e) {
			// Any helper exception, including NoStandardFormatterException, is swallowed and
			// replaced by the generic one below.
			Trace.trace(TRACE_MASKT, "TimeFormatter caught exception attempting to format inbound object: " + e);
		}
		Trace.trace(TRACE_MASKT, "TimeFormatter is unable to apply standard formatter.");
		throw (new NoStandardFormatterException("TimeFormatter is unable to find appropriate standard conversion."));
	}

	/**
	 * Private method called by convert as necessary
	 *
	 * @exception NoStandardFormatterException  if no standard conversion is available
	 */
	private static Date convertToDate(Object o) throws NoStandardFormatterException {
		if (o instanceof Date) {
			// The same instance is returned, not a copy.
			return ((Date)o);
		} else if ( o instanceof String) {
			// Unlike DateFormatter, the parse exception propagates unchanged to convert, which
			// still replaces it.
			return convertStringToDate((String)o);
		} else if ( o instanceof Calendar) {
			Calendar cal = (Calendar) o;
			// Only the instant is kept; the calendar's own zone is lost.
			return cal.getTime();
		}
		Trace.trace(TRACE_MASKT, "TimeFormatter.convert() [Date.class] Unable to apply standard formatter.");
		throw (new NoStandardFormatterException("TimeFormatter is unable to find appropriate standard conversion."));
	}

	/**
	 * Private method called by convert as necessary
	 *
	 * @exception NoStandardFormatterException  if no standard conversion is available
	 */
	private static Calendar convertToCalendar(Object o) throws NoStandardFormatterException {
		Calendar cal = null;
		if (o instanceof Calendar) {
			// Returned as is, keeping its own zone rather than the user's.
			return ((Calendar)o);
		} else if ( o instanceof String ) {
			Date d = convertStringToDate((String)o);
			try {
				ClientUserContext cuc = ClientUserContext.getUserContext();
				// Hour fields then reflect the user's zone for the same instant.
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
		Trace.trace(TRACE_MASKT, "TimeFormatter.convert() [Calendar.class] Unable to apply standard formatter.");
		throw (new NoStandardFormatterException("TimeFormatter is unable to find appropriate standard conversion."));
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
			// Strings pass through unchanged and are not checked to be times.
			return (String)o;
		} else if (o instanceof Date) {
			// The no-argument form uses DEFAULT style, which equals MEDIUM, so both branches use
			// the same style. Only the time of day is printed.
			DateFormat df = (definedUserContext ? DateFormat.getTimeInstance( DateFormat.MEDIUM , cuc.getLocale() ) : DateFormat.getTimeInstance() );
			if ( definedUserContext ) df.setTimeZone(cuc.getTimeZone());
			Trace.trace(TRACE_MASKF, "TimeFormatter returning date->string: "+df.format((Date)o));
			return ( df.format( (Date)o ) );
		} else if (o instanceof Calendar) {
			Calendar c = (Calendar)o;
			Date d = c.getTime();
			// The calendar's zone is ignored; only its instant is formatted, in the user zone.
			DateFormat df = (definedUserContext ? DateFormat.getTimeInstance( DateFormat.MEDIUM , cuc.getLocale() ) : DateFormat.getTimeInstance() );
			if ( definedUserContext ) df.setTimeZone(cuc.getTimeZone());
			Trace.trace(TRACE_MASKF, "TimeFormatter returning calendar->string: "+df.format(d));
			return ( df.format( d ));
		}
		Trace.trace(TRACE_MASKT, "TimeFormatter.convert() [String.class] Unable to apply standard formatter.");
		throw (new NoStandardFormatterException("TimeFormatter is unable to find appropriate standard conversion."));
	}

	/**
	 * Converts a String to a Date, trying h:mm:s a first and then the
	 * SHORT, MEDIUM, LONG and FULL time styles.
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
			// Requires seconds: "3:15:07 PM" matches here, while "3:15 PM" fails and falls to
			// SHORT. A single s accepts one or two digits. A parsed time carries no date, so its
			// date fields default to the epoch day.
			DateFormat df = (definedUserContext ? new SimpleDateFormat("h:mm:s a", cuc.getLocale() ) : new SimpleDateFormat("h:mm:s a"));
			if ( definedUserContext ) df.setTimeZone(cuc.getTimeZone());
			// The trace parses the string before the return does, so a parse failure in this line
			// already moves on to the SHORT attempt.
			Trace.trace(TRACE_MASKF, "TimeFormatter returning: "+df.parse( o ));
			return ( df.parse( o ) );
		} catch (Exception e) {
			Trace.trace(TRACE_MASKF, "Exception parsing ("+o+") as SimpleDateFormat, trying SHORT");
		}
		try {
			// Styles are tried in order and the first successful parse wins.
			DateFormat df = (definedUserContext ? DateFormat.getTimeInstance( DateFormat.SHORT , cuc.getLocale() ) : DateFormat.getTimeInstance( DateFormat.SHORT ) );
			if ( definedUserContext ) df.setTimeZone(cuc.getTimeZone());
			return ( df.parse( o ) );
		} catch (Exception e) {
			Trace.trace(TRACE_MASKF, "Exception parsing ("+o+") as SHORT, trying MEDIUM");
		}
		try {
			DateFormat df = (definedUserContext ? DateFormat.getTimeInstance( DateFormat.MEDIUM , cuc.getLocale() ) : DateFormat.getTimeInstance( DateFormat.MEDIUM ) );
			if ( definedUserContext ) df.setTimeZone(cuc.getTimeZone());
			return ( df.parse( o  ) );
		} catch (Exception e) {
			Trace.trace(TRACE_MASKF, "Exception parsing ("+o+") as MEDIUM, trying LONG");
		}
		try {
			DateFormat df = (definedUserContext ? DateFormat.getTimeInstance( DateFormat.LONG , cuc.getLocale() ) : DateFormat.getTimeInstance( DateFormat.LONG ) );
			if ( definedUserContext ) df.setTimeZone(cuc.getTimeZone());
			return ( df.parse( o  ) );
		} catch (Exception e) {
			Trace.trace(TRACE_MASKF, "Exception parsing ("+o+") as LONG, trying FULL");
		}
		try {
			DateFormat df = (definedUserContext ? DateFormat.getTimeInstance( DateFormat.FULL , cuc.getLocale() ) : DateFormat.getTimeInstance( DateFormat.FULL ) );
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
