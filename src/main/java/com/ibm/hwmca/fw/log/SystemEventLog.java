package com.ibm.hwmca.fw.log;

import com.ibm.hwmca.fw.util.LocalizableText;

/**
 * A console event of the system log, as the console's event viewers show it.
 */
public class SystemEventLog extends EventLog
	{
	/**
	 * Creates the event with its text and event name, for the system log.
	 */
	public SystemEventLog(LocalizableText eventText, String eventName)
		{
		super(eventText, null, eventName, Log.SYSTEM);
		}

	/**
	 * Rebuilds the event of a logged entry.
	 */
	public SystemEventLog(Log logEntry)
		{
		super(logEntry);
		}
	}
