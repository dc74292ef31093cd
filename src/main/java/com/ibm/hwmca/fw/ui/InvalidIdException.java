package com.ibm.hwmca.fw.ui;

/**
 * A short id of the UI objects that is unknown, deleted or not allowed. Unchecked: the readers of
 * the UI objects let it reach their callers undeclared.
 */
public class InvalidIdException extends RuntimeException
{
    public InvalidIdException(String message)
    {
        super(message);
    }
}
