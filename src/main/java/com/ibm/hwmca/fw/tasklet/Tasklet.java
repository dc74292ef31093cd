package com.ibm.hwmca.fw.tasklet;

import com.ibm.hwmca.fw.tasklet.xport.TaskletManager;

/**
 * Server side of a tasklet conversation. The TaskletManager creates the tasklet by its class name
 * (a public no-argument constructor), sets its manager, ids, locale and redirect data, calls
 * init() with the initialization data of the client, and then service() for each request.
 */
public abstract class Tasklet
{
    private TaskletManager taskletManager = null;
    private ClientInformation clientInformation = new ClientInformation();
    private Object redirectData = null;
    protected int taskletId = -1;
    private int traceId = -1;
    private boolean terminating = false;

    /**
     * Called once, before the first request, with the initialization data of the client.
     */
    public abstract void init(Object data) throws TaskletException;

    /**
     * Serves one request; it must set the response (noAction, error, terminate, redirect, ...).
     */
    public abstract void service(TaskletRequest request, TaskletResponse response)
        throws TaskletException;

    /**
     * Entry of the TaskletManager for each request.
     */
    public void performService(TaskletRequest request, TaskletResponse response)
        throws TaskletException
    {
        service(request, response);
    }

    /**
     * Called when the tasklet ends; releases what it holds.
     */
    public void destroy()
    {
    }

    /**
     * Called when the tasklet ends because of an uncaught exception.
     */
    public void logException(Throwable throwable)
    {
    }

    public ClientInformation getClientInformation()
    {
        return clientInformation;
    }

    public TaskletManager getTaskletManager()
    {
        return taskletManager;
    }

    public void setTaskletManager(TaskletManager taskletManager)
    {
        this.taskletManager = taskletManager;
    }

    /**
     * The data handed on by the tasklet that redirected to this one, or null.
     */
    public Object getRedirectData()
    {
        return redirectData;
    }

    public void setRedirectData(Object redirectData)
    {
        this.redirectData = redirectData;
    }

    public int getTaskletId()
    {
        return taskletId;
    }

    public void setTaskletId(int taskletId)
    {
        this.taskletId = taskletId;
    }

    public void setTraceId(int traceId)
    {
        this.traceId = traceId;
    }

    public void setTerminating(boolean terminating)
    {
        this.terminating = terminating;
    }
}
