package com.ibm.hwmca.fw.tasklet.impl;

import java.io.Serializable;
import java.util.Locale;

/**
 * Describes the tasklet a client asks for: its class, the data its init() receives, the client's
 * locale, the id of the tasklet that opened it (-1 for none) and, once known, its own id (-1 until
 * the manager assigns one; a value other than -1 in an initial request names a prepared redirect).
 */
public class TaskletData implements Serializable
{
    private final String serverTaskletClass;
    private Object initializationData;
    private final Locale locale;
    private final int parentTaskletId;
    private int taskletId = -1;

    public TaskletData(String serverTaskletClass, Object initializationData, Locale locale, int parentTaskletId)
    {
        this.serverTaskletClass = serverTaskletClass;
        this.initializationData = initializationData;
        this.locale = locale;
        this.parentTaskletId = parentTaskletId;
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

    public int getParentTaskletId()
    {
        return parentTaskletId;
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
