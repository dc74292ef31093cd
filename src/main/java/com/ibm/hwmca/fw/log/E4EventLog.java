package com.ibm.hwmca.fw.log;

/**
 * A console event of the E4 log.
 */
public class E4EventLog extends EventLog
	{
	public E4EventLog(FrameworkEventText eventText, String eventName)
		{
		super(eventText, null, eventName, Log.E4);
		}
	}
