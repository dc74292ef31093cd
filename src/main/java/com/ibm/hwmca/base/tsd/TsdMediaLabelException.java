package com.ibm.hwmca.base.tsd;

import com.ibm.hwmca.fw.HException;

/**
 * The media has no usable file system.
 */
public class TsdMediaLabelException extends HException
{
    public TsdMediaLabelException(Exception cause)
    {
        super(cause);
    }
}
