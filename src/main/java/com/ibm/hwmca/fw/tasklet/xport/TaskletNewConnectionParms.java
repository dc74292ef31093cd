package com.ibm.hwmca.fw.tasklet.xport;

import java.io.Serializable;

/**
 * Sent with a new connection to a tasklet: the name the tasklet accepts it under and the data
 * that comes with it.
 */
public class TaskletNewConnectionParms implements Serializable
{
    private final String name;
    private final ConversationComponent initData;

    public TaskletNewConnectionParms(String name, ConversationComponent initData)
    {
        this.name = name;
        this.initData = initData;
    }

    public String getName()
    {
        return name;
    }

    public ConversationComponent getInitData()
    {
        return initData;
    }
}
