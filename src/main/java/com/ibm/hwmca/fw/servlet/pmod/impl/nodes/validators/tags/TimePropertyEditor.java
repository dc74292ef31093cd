package com.ibm.hwmca.fw.servlet.pmod.impl.nodes.validators.tags;

import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.NullContextException;
import com.ibm.hwmca.fw.util.Trace;

import java.beans.PropertyEditorSupport;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Property Editor for parsing Time input strings
 */

public class TimePropertyEditor extends PropertyEditorSupport  {

	/**
	 * Used as is when no user context exists, so it keeps the locale and zone set by any earlier
	 * call on this instance.
	 */
	private SimpleDateFormat patternTime = new SimpleDateFormat("HH:mm:ss");
	private Calendar calendar;
	
	public TimePropertyEditor() {
	
	}

	public Object getValue() {
		Trace.trace("--***--T", "TimePropertyEditor.getValue()");
		// Null before the first successful setAsText.
		return calendar;
	}
	
	public void setAsText(String text) throws IllegalArgumentException {
		Trace.trace("--***--T", "TimePropertyEditor.setAsText('" + text + "')");
		Date time;
		try {			
			//try to get a Calendar instance configured with current locale & timezone
            try
            {
                ClientUserContext userContext = ClientUserContext.getUserContext();
                calendar = Calendar.getInstance(userContext.getTimeZone(), userContext.getLocale());
				patternTime = new SimpleDateFormat("HH:mm:ss",userContext.getLocale());
				patternTime.setTimeZone(userContext.getTimeZone());
			} 
            catch (NullContextException e)
            {
				calendar = Calendar.getInstance();
			}
			//get a Date instance represented by the input text and set the Calendar instance's time with it
			time = patternTime.parse(text);
			calendar.setTime(time);
			return;
			
		} catch (ParseException e)
		{
				throw new IllegalArgumentException(e.getMessage());					        	   		
		}
		
	}
}
