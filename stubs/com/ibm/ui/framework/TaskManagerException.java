package com.ibm.ui.framework;

/**
 * Stand-in for the panel toolkit's TaskManagerException (com.ibm.ui.framework): a panel could not
 * be loaded or shown.
 */
public class TaskManagerException extends Exception
{
    public TaskManagerException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
