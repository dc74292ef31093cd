package com.ibm.hwmca.base.tsd;

import com.ibm.hwmca.fw.HException;

/**
 * The service data of an entry could not be gathered.
 */
public class TsdRetrieveDataException extends HException
{
    public TsdRetrieveDataException(String text)
    {
        super(text);
    }

    public TsdRetrieveDataException(Exception cause)
    {
        super(cause);
    }
}
