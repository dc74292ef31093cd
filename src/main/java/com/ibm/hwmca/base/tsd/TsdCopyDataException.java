package com.ibm.hwmca.base.tsd;

import com.ibm.hwmca.fw.HException;

/**
 * The service data could not be written to the media.
 */
public class TsdCopyDataException extends HException
{
    public TsdCopyDataException(Exception cause)
    {
        super(cause);
    }
}
