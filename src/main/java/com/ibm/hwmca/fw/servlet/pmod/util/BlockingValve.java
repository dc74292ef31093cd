package com.ibm.hwmca.fw.servlet.pmod.util;

/**
 * A point a thread passes only when the valve lets it: the event thread of a task portal calls
 * {@link #block()} after it has driven the panel's events and before it releases the waiting
 * trigger manager thread.
 */
public abstract class BlockingValve {

    /**
     * Returns once the calling thread may pass.
     */
    public abstract void block() throws Exception;
}
