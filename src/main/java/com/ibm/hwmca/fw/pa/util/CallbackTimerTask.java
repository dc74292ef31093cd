package com.ibm.hwmca.fw.pa.util;

import com.ibm.hwmca.fw.util.Trace;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 ** This class extends TimerTask to implement an object that keeps a reference
 ** to a callback target (CallbackTimerTaskInterface), which is notified when the
 ** timer pops or is cancelled via this class.
 **
 **/
public final class CallbackTimerTask extends TimerTask
{
	private static final String TRACE_MASKT = "XPACTTAT";
	private static final String TRACE_MASKF = "XPACTTAF";
	private static final String TRACE_MASKD = "XPACTTAD";
	
	// Timer to use for actually scheduling tasks
	private static Timer timer = new Timer(true);
	
	// The callback interface to invoke when the timer pops
	private CallbackTimerTaskInterface callbackObject = null;

	/**
	** Specifies the callback target (CallbackTimerTaskInterface instance) to
	** use for this TimerTask. This reference will be used as the callback when
	** this TimerTask is run or cancels.
	**/
	public CallbackTimerTask(CallbackTimerTaskInterface callbackObject) {
		this.callbackObject = callbackObject;
	}
	
	/**
	** The run method, invoked when the timer fires. 
	**/
	public void run() {
		// Exception is caught here because an exception escaping run() would kill the shared Timer
		// thread, and every other task scheduled on it would stop firing. Errors are not caught.
		try {
			callbackObject.timerPopped();
		} 
		catch (Exception e) {
			Trace.trace(TRACE_MASKT, "Uncaught exception from callback " + 
			            "timerPopped()");
			Trace.trace(TRACE_MASKT, e);
		}
	}
	
	/**
	** Cancels the timer task and calls timerCancelled() on the callback.
	**/
	public boolean cancel() {
		// Once terminate() has run, this returns false without cancelling the task and without
		// notifying the callback.
		if (timer == null) {
			return false;
		}
		
		// timerCancelled() is called whatever rc is, so the callback is also notified when the
		// task had already run or had already been cancelled.
		boolean rc = super.cancel();
		
		try {
			callbackObject.timerCancelled();
		} 
		catch (Exception e) {
			Trace.trace(TRACE_MASKT, "Uncaught exception from callback " + 
			            "timerCancelled()");
			Trace.trace(TRACE_MASKT, e);
		}
		
		return rc;
	}
	
	/**
	** Cancels the timer task, but does not call timerCancelled() on callback.
	**/
	public void clear() {
		if (timer == null) {
			return;
		}
		
		super.cancel();
	}
	
	/**
	** Cancels all timer activity.
	**/
	public static void terminate() {
		// This is static and affects every instance. Pending tasks are dropped, later schedule
		// calls do nothing, and scheduledExecutionTime() returns 0.
		timer.cancel();
		timer = null;
	}
	
	/**
	** Returns the scheduled execution time.
	**/
	public long scheduledExecutionTime() {
		if (timer == null) {
			return 0L;
		}
		
		return super.scheduledExecutionTime();
	}

	/**
	** Schedules the timer task to be run for the first time at the specified
	** time.
	**/
	public void schedule(Date time) {
		// With java.util.Timer, a task instance can be scheduled only once; a second schedule of
		// any kind throws IllegalStateException.
		if (timer != null) {
			timer.schedule(this, time);
		}
	}

	/**
	** Schedules the task to be run at first time, then at a recurring interval
	** with the specified period.
	**/
	public void schedule(Date firstTime, long period) {
		if (timer != null) {
			timer.schedule(this, firstTime, period);
		}
	}

	/**
	** Schedules the timer to fire in delay milliseconds.
	**/
	public void schedule(long delay) {
		if (timer != null) {
			timer.schedule(this, delay);
		}
	}
	
	/**
	** Schedules the timer to fire in delay milliseconds and to continue firing
	** again at a recurring interval with the specified period.
	**/
	public void schedule(long delay, long period) {
		if (timer != null) {
			timer.schedule(this, delay, period);
		}
	}

	/**
	** Schedule the task at first time, then at fixed-rate intervals of period.
	**/
	public void scheduleAtFixedRate(Date firstTime, long period) {
		if (timer != null) timer.scheduleAtFixedRate(this, firstTime, period);
	}
	
	/**
	** Schedule the task to be called after delay milliseconds and then 
	** occurring at the fixed period specified.
	**/
	public void scheduleAtFixedRate(long delay, long period) {
		if (timer != null) timer.scheduleAtFixedRate(this, delay, period);
	}
}
