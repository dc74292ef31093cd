package com.ibm.hwmca.base.time;

import com.ibm.hwmca.fw.HException;

/**
 * The requested time change needs a restart of the console.
 */
public class RebootRequiredException extends HException
{
    public RebootRequiredException(String message)
    {
        super(message);
    }
}
