package com.ibm.hwmca.fw.tasklet.xport.stream;

import com.ibm.hwmca.fw.connmgr.Connection;
import com.ibm.hwmca.fw.connmgr.ConnectionGroup;
import com.ibm.hwmca.fw.connmgr.ConnectionHandler;

import java.io.Serializable;

/**
 * The "tasklet" handler of a connection server: a client's connection group serves one tasklet
 * conversation through a StreamPortalImpl, which runs on the handler's thread until it ends.
 */
public class TaskletConnectionHandler implements ConnectionHandler
{
    private StreamPortalImpl portal = null;

    public void handleAuthenticated(ConnectionGroup group, Serializable parm) throws Exception
    {
        portal = new StreamPortalImpl(group);
        portal.authenticated();
    }

    public void handleUnAuthenticated(ConnectionGroup group, Serializable parm) throws Exception
    {
        portal = new StreamPortalImpl(group);
        portal.unauthenticated();
    }

    /**
     * A further connection the client opens to its tasklet by name.
     */
    public void handleNewConnection(Connection newConnection, Serializable parm) throws Exception
    {
        portal.newConnection(newConnection, parm);
    }
}
