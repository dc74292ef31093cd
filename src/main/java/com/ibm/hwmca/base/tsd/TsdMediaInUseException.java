package com.ibm.hwmca.base.tsd;

import com.ibm.hwmca.fw.HException;

/**
 * The media device is in use by another task.
 */
public class TsdMediaInUseException extends HException
{
    public TsdMediaInUseException(Exception cause)
    {
        super(cause);
    }
}
