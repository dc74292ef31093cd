package com.ibm.hwmca.fw.tasklet.impl.response;

/**
 * The tasklet ends; callerNotified tells whether the tasklet already told its caller.
 */
public class TerminateResponseData extends ResponseData
{
    private final boolean callerNotified;

    public TerminateResponseData(boolean callerNotified)
    {
        this.callerNotified = callerNotified;
    }

    public boolean isCallerNotified()
    {
        return callerNotified;
    }

    public String toString()
    {
        return "TerminateResponseData[callerNotified=" + callerNotified + "]";
    }
}
