package com.ibm.hwmca.fw.tasklet.impl.cntrl;

/**
 * The user canceled the progress dialog of the given id.
 */
public class ProxiedProgressCancelControlResponse extends ControlResponse
{
    private final String id;

    public ProxiedProgressCancelControlResponse(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }
}
