package com.ibm.hwmca.fw.util;

/**
 * Does a piece of work for a {@link WorkThread} on the thread's own thread.
 */
public interface WorkPerformer
{
    Object performWork(Object params) throws Throwable;
}
