package com.ibm.hwmca.fw.connmgr;

import java.io.Serializable;

/**
 * Takes over the connections of a group once a connection server has authenticated them.
 * The connection server chooses the handler by the name the client asks for.
 */
public interface ConnectionHandler {

    public void handleAuthenticated(ConnectionGroup group, Serializable parm) throws Exception;

    public void handleUnAuthenticated(ConnectionGroup group, Serializable parm) throws Exception;

    public void handleNewConnection(Connection newConnection, Serializable parm) throws Exception;
}
