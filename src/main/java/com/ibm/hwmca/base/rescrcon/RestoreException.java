package com.ibm.hwmca.base.rescrcon;

import com.ibm.hwmca.fw.HException;

/**
 * Thrown when critical console data cannot be restored.
 */
public class RestoreException extends HException
{
    public RestoreException(String message)
    {
        super(message);
    }

    public RestoreException(Throwable cause)
    {
        super(cause);
    }
}
