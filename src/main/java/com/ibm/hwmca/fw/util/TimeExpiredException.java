package com.ibm.hwmca.fw.util;

/**
 * Threads did not end before the time to wait for them expired; it carries what they had
 * returned by then.
 */
public class TimeExpiredException extends Exception
{
    private final Throwable[] returns;

    public TimeExpiredException(String text, Throwable[] returns)
    {
        super(text);
        this.returns = returns;
    }

    public Throwable[] getReturns()
    {
        return returns;
    }
}
