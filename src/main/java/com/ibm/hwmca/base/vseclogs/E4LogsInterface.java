package com.ibm.hwmca.base.vseclogs;

import java.io.Serializable;
import java.util.Date;

/**
 * The security log events that the View Security Logs panels show and the choices made on them,
 * handed between the tasklet and its beans.
 */
public class E4LogsInterface implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** The number of events shown. */
	public int numLogs;
	/** The times of the events shown. */
	public Date[] logTimestampList = new Date[0];
	/** The texts of the events shown; an event with details is marked with '*'. */
	public String[] logTextList = new String[0];
	/** How full the security log is, in percent. */
	public short percentFull;
	/** 1: no earlier events than those shown; 2: no later events. */
	public int eofFlag;
	/** The event chosen, or -1. */
	public int index = -1;
	/** Whether the events can be searched by event. */
	public boolean cfgLoaded;
	/** The time searched for. */
	public Date time;
}
