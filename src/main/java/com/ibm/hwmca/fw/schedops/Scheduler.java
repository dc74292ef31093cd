package com.ibm.hwmca.fw.schedops;

import java.util.List;

/**
 * Keeps the inventory of scheduled operations and runs each one in its windows of opportunity.
 */
public interface Scheduler
{
    void addScheduledOperation(ScheduledOperation schedop) throws SchedulerException;

    void removeScheduledOperation(ScheduledOperation schedop) throws SchedulerException;

    /** The operations scheduled against the target. */
    List getScheduledOperations(OperationTarget target) throws SchedulerException;

    /** The operations of the schedulable's class scheduled against the target. */
    List getScheduledOperations(OperationTarget target, Schedulable schedulable)
        throws SchedulerException;
}
