package com.ibm.hwmca.fw.tasklet.impl.cntrl;

/**
 * The progress dialog of the given id has ended.
 */
public class ProxiedProgressEndedControlResponse extends ControlResponse
{
    private final String id;

    public ProxiedProgressEndedControlResponse(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }
}
