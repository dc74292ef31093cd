package com.ibm.hwmca.fw.tasklet;

import com.ibm.hwmca.fw.connmgr.Connection;
import com.ibm.hwmca.fw.tasklet.xport.ConversationComponent;

/**
 * A named connection that a tasklet accepted, with the data its opener sent along.
 */
public class TaskletConnection
{
    private final Connection connection;
    private final ConversationComponent initData;

    public TaskletConnection(Connection connection, ConversationComponent initData)
    {
        this.connection = connection;
        this.initData = initData;
    }

    public Connection getConnection()
    {
        return connection;
    }

    public ConversationComponent getInitData()
    {
        return initData;
    }
}
