/*
 * Names a failure of a schedulable operation, wrapping the exception that caused it.
 */
package com.ibm.hwmca.fw.schedops;

import com.ibm.hwmca.fw.HException;

/**
 * A schedulable operation failed.
 */
public class SchedulableException extends HException
{
    public SchedulableException(Throwable cause)
    {
        super(cause);
    }
}
