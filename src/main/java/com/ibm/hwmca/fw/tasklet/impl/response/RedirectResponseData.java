package com.ibm.hwmca.fw.tasklet.impl.response;

import java.util.Map;

/**
 * The client is to continue with another tasklet: its class, the redirect data and init data it
 * receives, the data of its first request, and whether the redirecting tasklet is destroyed only
 * when the new one ends. The manager assigns the id under which the new tasklet is prepared.
 */
public class RedirectResponseData extends ResponseData
{
    private final String redirectTarget;
    private final Object redirectData;
    private final Object redirectInitData;
    private final Map redirectInitRequestData;
    private final boolean delayInitiatorDestroy;
    private int newTaskletId = -1;

    public RedirectResponseData(String redirectTarget, Object redirectData, Object redirectInitData,
                                Map redirectInitRequestData, boolean delayInitiatorDestroy)
    {
        this.redirectTarget = redirectTarget;
        this.redirectData = redirectData;
        this.redirectInitData = redirectInitData;
        this.redirectInitRequestData = redirectInitRequestData;
        this.delayInitiatorDestroy = delayInitiatorDestroy;
    }

    public String getRedirectTarget()
    {
        return redirectTarget;
    }

    public Object getRedirectData()
    {
        return redirectData;
    }

    public Object getRedirectInitData()
    {
        return redirectInitData;
    }

    public Map getRedirectInitRequestData()
    {
        return redirectInitRequestData;
    }

    public boolean getDelayInitiatorDestroy()
    {
        return delayInitiatorDestroy;
    }

    public int getNewTaskletId()
    {
        return newTaskletId;
    }

    public void setNewTaskletId(int newTaskletId)
    {
        this.newTaskletId = newTaskletId;
    }

    public String toString()
    {
        return "RedirectResponseData[target=" + redirectTarget + ", newId=" + newTaskletId + "]";
    }
}
