package com.ibm.hwmca.base.tsd;

import com.ibm.hwmca.fw.HException;

/**
 * The media is write protected.
 */
public class TsdMediaWriteProtectedException extends HException
{
    public TsdMediaWriteProtectedException(Exception cause)
    {
        super(cause);
    }
}
