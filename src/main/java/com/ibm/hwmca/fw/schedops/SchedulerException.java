package com.ibm.hwmca.fw.schedops;

import com.ibm.hwmca.fw.HException;

/**
 * A scheduler could not add, remove, find or complete a scheduled operation.
 */
public class SchedulerException extends HException
{
    public SchedulerException(String message)
    {
        super(message);
    }
}
