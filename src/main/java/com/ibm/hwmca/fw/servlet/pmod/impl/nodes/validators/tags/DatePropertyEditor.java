package com.ibm.hwmca.fw.servlet.pmod.impl.nodes.validators.tags;

import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.NullContextException;

import java.beans.PropertyEditorSupport;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * DatePropertyEditor converts a string holding a date or date/time 
 * into a java.util.Date.
 * This string is expected to have the format:
 * 
 *	yyyy-MM-dd [HH:mm:ss]
 * or
 *	yyyy-MM-ddHH:mm:ss
 *
 * The date component is required; the time component is optional.
 * 
 * If a date component only is specified, the returned Date object represents
 * that date (in the Java "yyyy-MM-dd" format) with a time component of
 * 00:00 (i.e. midnight).
 */


public class DatePropertyEditor extends PropertyEditorSupport
{
	/**
	 * The java Date instance that is to be returned by getValue().
	 */
	private Date date;


	/**
	 * Allows clients to retrieve the Date class from the editor.
	 *
	 * @return Java Date object.
	 */
	public Object getValue()
	{
		// Null until a date part parses. If the time part then fails, this still holds the
		// date-only value.
		return date;
	}


	/**
	 * String to java.util.Date conversion tool.  Must have the date/time
	 * source string in the "yyyy-MM-dd HH:mm:ss" format.
	 *
	 * @param text Date/time component in the
	 *             "yyyy-MM-dd [HH:mm:ss]" 
	 *             or
	 *             "yyyy-MM-ddHH:mm:ss" format.
	 *
	 * @throws IllegalArgumentException If text is not a properly 
	 *	formatted date/time string.
	 */
	public void setAsText(String text)
		throws IllegalArgumentException
	{
		SimpleDateFormat patternDate;
		
		//try to get date time zone from UserContext
        try
        {
            ClientUserContext userContext = ClientUserContext.getUserContext();
			// Parsing in the user's zone makes the result midnight of that date in that zone.
			// Without a context the default zone is used.
			patternDate = new SimpleDateFormat("yyyy-MM-dd");
			patternDate.setTimeZone(userContext.getTimeZone());
		} 
        //if UserContext not available, use default date pattern
        catch (NullContextException e)
        {
			patternDate = new SimpleDateFormat("yyyy-MM-dd");
		}
		
		//trim String
		text = text.trim();

		//create a position object & pass it to parsing methods
		ParsePosition p = new ParsePosition(0);

		//extract date
		this.date = patternDate.parse(text.substring(0, Math.min(10, text.length())), p);

		//check for date parsing failure
		if(date == null)
		{
			throw new IllegalArgumentException("String \"" + text + 
				"\" doesn't parse as date at index " + 
				p.getErrorIndex());
		}

		//if there's more text after the date string,
		//assume it's a time string
		if(p.getIndex() < text.length())
		{
			SimpleDateFormat patternTime;//try to get time pattern from UserContext
            try
            {   
                ClientUserContext userContext = ClientUserContext.getUserContext();
                patternTime = new SimpleDateFormat("HH:mm:ss",userContext.getLocale());
				// This zone is replaced by UTC below, so only the locale from the context takes
				// effect.
				patternTime.setTimeZone(userContext.getTimeZone());
			} 
            //if UserContext not available, use default time pattern            
            catch (NullContextException e)
            {
				patternTime = new SimpleDateFormat("HH:mm:ss");
			}

			//'UTC' because we use this string only for determining
			//the time difference between 00:00 GMT and the
			//given string, not for determining the date 
			//expressed in the string
			patternTime.setTimeZone(TimeZone.getTimeZone("UTC"));
				
			// Parsing resumes where the date ended. The parser skips spaces before the hour, so
			// both "yyyy-MM-dd HH:mm:ss" and "yyyy-MM-ddHH:mm:ss" parse.
			Date time = patternTime.parse(text,p);

			//check for time parsing failure
			if(time == null)
			{
				throw new IllegalArgumentException("String \"" + text + 
					"\" doesn't parse as time at index " + 
					p.getErrorIndex());
			}

			//if more text after the (successfully parsed) time string,
			//throw exception
			if(p.getIndex() < text.length())
			{
				throw new IllegalArgumentException("Date/time string \"" + 
					text + 
					"\" has extra chars at the end: \"" + 
					text.substring(p.getIndex()) + 
					"\".");
			}
			
			// The UTC time parse yields milliseconds since midnight, set as the time of day on
			// that date in the date's zone. For example "01:30:00" gives 5,400,000.
			Calendar cal = Calendar.getInstance(patternDate.getTimeZone());
			cal.setTime(date);
			long ms = time.getTime();
			cal.set(Calendar.HOUR_OF_DAY, (int) (ms / 3600000L));
			cal.set(Calendar.MINUTE, (int) (ms / 60000L % 60));
			cal.set(Calendar.SECOND, (int) (ms / 1000L % 60));
			cal.set(Calendar.MILLISECOND, (int) (ms % 1000));
			this.date = cal.getTime();
		}
		
	}//end setAsText()

}//end class DatePropertyEditor
