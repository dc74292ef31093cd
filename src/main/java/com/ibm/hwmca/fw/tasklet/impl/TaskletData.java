package com.ibm.hwmca.fw.tasklet.impl;

import java.io.Serializable;
import java.util.Locale;

/**
 * Describes the tasklet a client asks for: its class, the data its init() receives, the client's
 * locale, the id of the tasklet that opened it (-1 for none) and its own id (-1 until the manager
 * assigns one; a value other than -1 in an initial request names a prepared redirect).
 */
public class TaskletData implements Serializable
{
    private final String serverTaskletClass;
    private Object initializationData = null;
    private Locale locale = Locale.getDefault();
    private int parentTaskletId = -1;
    private int taskletId = -1;

    public TaskletData(String serverTaskletClass)
    {
        this.serverTaskletClass = serverTaskletClass;
    }

    public String getServerTaskletClass()
    {
        return serverTaskletClass;
    }

    public Object getInitializationData()
    {
        return initializationData;
    }

    public void setInitializationData(Object initializationData)
    {
        this.initializationData = initializationData;
    }

    public Locale getLocale()
    {
        return locale;
    }

    public void setLocale(Locale locale)
    {
        this.locale = locale;
    }

    public int getParentTaskletId()
    {
        return parentTaskletId;
    }

    public void setParentTaskletId(int parentTaskletId)
    {
        this.parentTaskletId = parentTaskletId;
    }

    public int getTaskletId()
    {
        return taskletId;
    }

    public void setTaskletId(int taskletId)
    {
        this.taskletId = taskletId;
    }

    public String toString()
    {
        return "TaskletData[class=" + serverTaskletClass + ", id=" + taskletId + ", parent=" + parentTaskletId + "]";
    }
}
