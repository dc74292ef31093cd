package com.ibm.hwmca.fw.ui;

import com.ibm.hwmca.fw.HException;

/**
 * A short id of the UI objects that is unknown, deleted or not allowed.
 */
public class InvalidIdException extends RuntimeException
{
    public InvalidIdException(String message)
    {
        super(message);
    }
}
