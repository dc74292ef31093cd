package com.ibm.hwmca.fw.log;

import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.util.CommonResourceBundle;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Locale;

/**
 * This extension of the LocalizableText class represents Framework Eventing text objects.
 * 
 * @see com.ibm.hwmca.fw.util.LocalizableText
 */
public class FrameworkEventText extends LocalizableText 
	{
	// *************** FIELDS ***************
	
	// The traces
	private static final String TRACE_MASKT = "XFRMFETT";
	private static final String TRACE_MASKF = "XFRMFETF";
	private static final String TRACE_MASKD = "XFRMFETD";
	
	// *************** METHODS ***************

	/**
	 * Constructor that translates and populates the text object.
	 * 
	 * @param      eventId		The event identifier, used as the message key
	 * @param      subst		Any substitutions which are to occur for the message
	 */
	public FrameworkEventText(short eventId, String[] subst)
		{
		// Starts in the event bundle with the decimal id as key, e.g. 1234 gives "1234" and -5
		// gives "-5".
		super("com/ibm/hwmca/fw/res/event", Short.toString(eventId), subst);
		
		// Get the UserContext
		Locale locale = Locale.getDefault();
		// The current user's locale, when set, takes precedence over the JVM default.
		UserContext uc = UserContext.getCurrentUserContext();
		
		// Use the locale of the current user, if any
		if (uc != null && uc.getLocale() != null)
			{
			locale = uc.getLocale();
			}
		
		// Make sure the locale exists
		if (locale != null)
			{
			// Get the message
			String eventKey = Short.toString(eventId);
			Trace.trace(this.TRACE_MASKF, "eventKey = " + eventKey);
			String result = CommonResourceBundle.getString("com/ibm/hwmca/fw/res/frameworkevent", locale, eventKey);
			
			// See if a match was found in this bundle
			if (!eventKey.equalsIgnoreCase(result))
				{
				Trace.trace(this.TRACE_MASKF, "Found match, setting bundle to frameworkevent");
				this.setBundleName("com/ibm/hwmca/fw/res/frameworkevent");
				}
			}
		}
	
	
	/**
	 * Constructor that takes in the event identifier to be looked up as the message key.
	 * 
	 * @param		eventId		The event identifier
	 */
	public FrameworkEventText(short eventId)
		{
		// No substitutions.
		this(eventId, null);
		}
	}
