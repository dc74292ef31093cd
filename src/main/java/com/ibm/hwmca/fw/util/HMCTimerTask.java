/*
 * Declares the callback the timer runs, passing its execution control and the scheduled run
 * parameter.
 */
package com.ibm.hwmca.fw.util;

public interface  HMCTimerTask  {
	public void run(TimerTaskExecutionControl timer, Object runParm);
}
