package com.ibm.hwmca.fw.schedops;

/**
 * Something operations can be scheduled against; it names the scheduler that runs them.
 */
public interface OperationTarget
{
    Scheduler getScheduler();
}
