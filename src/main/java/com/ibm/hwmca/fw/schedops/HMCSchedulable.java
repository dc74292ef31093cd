package com.ibm.hwmca.fw.schedops;

/**
 * A schedulable operation run by the console's own scheduler.
 */
public interface HMCSchedulable extends Schedulable
{
}
