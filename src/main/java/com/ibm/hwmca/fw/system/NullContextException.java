package com.ibm.hwmca.fw.system;

/**
 * No client user context is attached to the current thread.
 */
public class NullContextException extends Exception
{
    public NullContextException()
    {
        super("No ClientUserContext is attached to this thread");
    }
}
