package com.ibm.hwmca.base.time;

import com.ibm.hwmca.fw.HException;

/**
 * Another change of the console's time is in progress.
 */
public class ConsoleTimeChangeInProgressException extends HException
{
    public ConsoleTimeChangeInProgressException(String message)
    {
        super(message);
    }
}
