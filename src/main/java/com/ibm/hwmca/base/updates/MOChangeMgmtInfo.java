package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.fw.managed.ManagedObject;

import java.io.Serializable;

/**
 * Whether changes to a managed object can be made concurrently (UpdateUtilities.getConcurrencyInfo):
 * the object, the operation (GCI_MODE_APPLY or GCI_MODE_REJECT), the overall status (0 not
 * supported, 1 no changes, 2 concurrent, 3 disruptive, 4 mixed, 5 concurrent updating disabled)
 * and the information of each of its components.
 */
public class MOChangeMgmtInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    private transient ManagedObject updateTarget;
    private int mode;
    private int status;
    private UCConcurrencyInfo[] concurrencyInfo = new UCConcurrencyInfo[0];

    public void setUpdateTarget(ManagedObject updateTarget)
    {
        this.updateTarget = updateTarget;
    }

    public int getMode()
    {
        return mode;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public void setConcurrencyInfo(UCConcurrencyInfo[] concurrencyInfo)
    {
        this.concurrencyInfo = concurrencyInfo;
    }
}
