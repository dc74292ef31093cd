package com.ibm.hwmca.fw.util;

// Methods on tasks being run within the Timer Queue.
public interface TimerTaskExecutionControl extends TimerTaskControl {
    /**
     * Only holders of the execution-control subinterface can read this.
     */
    public long scheduledExecutionTime( );
}
