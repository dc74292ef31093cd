package com.ibm.hwmca.fw.schedops;

import com.ibm.hwmca.fw.persist.Persistable;

/**
 * An operation that can be scheduled. It is persisted with its scheduled operation and rebuilt
 * through its constructor that takes its PersistentData.
 */
public interface Schedulable extends Persistable
{
    SchedulableDescriptor getDescriptor();

    /** Runs the operation once; an exception makes the scheduler retry within the window. */
    Object performScheduledOperation(ScheduledOperation schedop) throws SchedulableException;
}
