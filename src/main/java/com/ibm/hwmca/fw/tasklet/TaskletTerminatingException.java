package com.ibm.hwmca.fw.tasklet;

/**
 * Thrown when a tasklet is asked to terminate while a request is in flight: the request is not
 * answered and the tasklet ends.
 */
public class TaskletTerminatingException extends TaskletException
{
    public TaskletTerminatingException(String message)
    {
        super(message);
    }
}
