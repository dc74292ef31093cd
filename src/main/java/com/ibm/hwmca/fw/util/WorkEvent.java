package com.ibm.hwmca.fw.util;

import java.util.EventObject;

/**
 * The end of a piece of work: the request id, the value the performer returned, or the
 * exception it threw.
 */
public class WorkEvent extends EventObject
{
    private final String requestId;
    private final Throwable exception;
    private final Object result;

    public WorkEvent(WorkPerformer performer, String requestId, Throwable exception, Object result)
    {
        super(performer);
        this.requestId = requestId;
        this.exception = exception;
        this.result = result;
    }

    public String getRequestId()
    {
        return requestId;
    }

    public boolean hasException()
    {
        return exception != null;
    }

    public Throwable getException()
    {
        return exception;
    }

    public Object getResult()
    {
        return result;
    }
}
