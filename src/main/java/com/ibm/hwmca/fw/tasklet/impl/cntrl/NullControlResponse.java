package com.ibm.hwmca.fw.tasklet.impl.cntrl;

/**
 * Sent by a client when it has no answer to give: on its first read for control requests, and
 * after a request that needs none.
 */
public class NullControlResponse extends ControlResponse
{
    public String toString()
    {
        return "NullControlResponse";
    }
}
