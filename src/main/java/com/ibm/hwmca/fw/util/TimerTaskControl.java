package com.ibm.hwmca.fw.util;

/**
 * Cancellation is the only control offered through this interface.
 */
public interface TimerTaskControl {
    // Basic Methods on Timer Queue:
    public void cancel( );
    // Public Methods on TimerTaskExecutionControl too
}
