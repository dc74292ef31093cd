package com.ibm.hwmca.fw.ui;

import com.ibm.hwmca.fw.HException;

/**
 * The UI data of a session could not be set up.
 */
public class UIException extends HException
{
    public UIException(Throwable cause)
    {
        super(cause);
    }
}
