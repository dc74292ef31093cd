package com.ibm.hwmca.fw.fcs.impl;

import com.ibm.hwmca.fw.connmgr.Connection;
import com.ibm.hwmca.fw.connmgr.ConnectionGroup;
import com.ibm.hwmca.fw.connmgr.ConnectionHandler;

import java.io.Serializable;
import java.util.Map;

/**
 * The "fcs" handler of the HMC connection server: hands an authenticated connection, with the
 * parameters the client sent, to the service it asks for.
 */
public class FcsConnectionHandler implements ConnectionHandler {

    public void handleAuthenticated(ConnectionGroup group, Serializable parm) {
        new ServiceThread(group.getConnections()[0], (Map) parm).process();
    }

    public void handleUnAuthenticated(ConnectionGroup group, Serializable parm) {
        group.closeConnections();
    }

    public void handleNewConnection(Connection newConnection, Serializable parm) {
        newConnection.close();
    }
}
