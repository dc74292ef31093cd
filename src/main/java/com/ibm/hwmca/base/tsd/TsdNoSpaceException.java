package com.ibm.hwmca.base.tsd;

import com.ibm.hwmca.fw.HException;

/**
 * The media has not enough space for the service data.
 */
public class TsdNoSpaceException extends HException
{
    public TsdNoSpaceException(String text)
    {
        super(text);
    }
}
