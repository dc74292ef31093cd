package com.ibm.hwmca.fw.connmgr;

import com.ibm.hwmca.fw.util.UUID;

import java.io.Serializable;

/**
 * Adds a connection to the handler of an existing group.
 */
public class AddConnectConnectionInfo extends ConnectionInfo {

    public Serializable _parm;
    public UUID _id;

    public AddConnectConnectionInfo(Serializable parm, UUID id, ContextId clientID) {
        super(ConnectionConstants.ADD_CONNECTION_REQUEST, clientID);
        _parm = parm;
        _id = id;
    }
}
