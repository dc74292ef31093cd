package com.ibm.hwmca.fw.tasklet;

import com.ibm.hwmca.fw.HException;

/**
 * Thrown by a tasklet, or by the tasklet transport, when a request cannot be served.
 */
public class TaskletException extends HException
{
    public TaskletException(String text)
    {
        super(text);
    }

    public TaskletException(Throwable thrown)
    {
        super(thrown);
    }
}
