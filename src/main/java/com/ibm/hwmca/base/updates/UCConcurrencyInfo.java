package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.xfw.updates.UpdateableComponent;

import java.io.Serializable;

/**
 * Whether the pending changes of one updateable component can be made concurrently
 * (UpdateUtilities.extractConcurrencyInfo): status 0 unknown, 1 no changes, 2 all concurrent,
 * 3 all disruptive, 4 mixed; the last level that is concurrent and the first that is disruptive
 * (-1 for none).
 */
public class UCConcurrencyInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    private transient UpdateableComponent component;
    private int status = 0;
    private int lastConcurrent = -1;
    private int firstDisruptive = -1;

    public void setComponent(UpdateableComponent component)
    {
        this.component = component;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public int getLastConcurrent()
    {
        return lastConcurrent;
    }

    public void setLastConcurrent(int lastConcurrent)
    {
        this.lastConcurrent = lastConcurrent;
    }

    public int getFirstDisruptive()
    {
        return firstDisruptive;
    }

    public void setFirstDisruptive(int firstDisruptive)
    {
        this.firstDisruptive = firstDisruptive;
    }
}
