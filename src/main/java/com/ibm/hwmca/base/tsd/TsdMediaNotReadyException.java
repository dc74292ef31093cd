package com.ibm.hwmca.base.tsd;

import com.ibm.hwmca.fw.HException;

/**
 * No media is in the device, or it cannot be read.
 */
public class TsdMediaNotReadyException extends HException
{
    public TsdMediaNotReadyException(Exception cause)
    {
        super(cause);
    }
}
