/*
 * Carries scheduling settings: an absolute start time, a repeat period, a fixed-delay flag, a
 * caller parameter and the associated HMCTimerTask.
 */
package com.ibm.hwmca.fw.util;

import java.util.Date;

public final class TimerParms {

	/**
	 * After any setter this is absolute epoch milliseconds, even though the long setter takes a
	 * delay.
	 */
	long start = 0;			// absolute start time in milliseconds
	long period = 0;
	boolean fixedDelay = false;
	Object runParm = null;

	/**
	 * Assigned through the package-private setTask, so only classes in this package attach it.
	 */
	HMCTimerTask task;
	
	public TimerParms( long start ) {
		super();
		setStart( start );
	}
	public TimerParms( Date start ) {
		super();
		setStart( start );
	}
	public TimerParms( long start, long period, boolean fixedDelay ) {
		super();
		setStart( start );
		setPeriod( period );
		setFixedDelay( fixedDelay );
	}
	public TimerParms( Date start, long period, boolean fixedDelay ) {
		super();
		setStart( start );
		setPeriod( period );
		setFixedDelay( fixedDelay );
	}
	public TimerParms( long start, long period, boolean fixedDelay, Object runParm ) {
		super();
		setStart( start );
		setPeriod( period );
		setFixedDelay( fixedDelay );
		setRunParm( runParm );
	}
	public TimerParms( Date start, long period, boolean fixedDelay, Object runParm ) {
		super();
		setStart( start );
		setPeriod( period );
		setFixedDelay( fixedDelay );
		setRunParm( runParm );
	}
	void setTask( HMCTimerTask task ) {
		this.task = task;
	}
	public void setRunParm( Object runParm ) {
		this.runParm = runParm;
	}
	/**
	 * The argument is a delay from now: 5000 passed at time T stores T+5000; zero means now and
	 * negatives are rejected.
	 */
	public void setStart(long start) {
		if ( start < 0 ) {
			throw new IllegalArgumentException("This value must be greater than zero");
		}
		this.start = System.currentTimeMillis() + start;
	}	
	/**
	 * Taken as an absolute time without a range check; a null Date throws NullPointerException
	 * from getTime.
	 */
	public void setStart( Date start )
	{
		this.start = start.getTime();
	}
	/**
	 * Zero is accepted and is also the default when no period is given.
	 */
	public void setPeriod(long period) {
		if ( period < 0 ) {
			throw new IllegalArgumentException("This value must be greater than or equal to zero");
		}
		this.period = period;
	}
	public void setFixedDelay(boolean fixedDelay) {
		this.fixedDelay = fixedDelay;
	}
}
