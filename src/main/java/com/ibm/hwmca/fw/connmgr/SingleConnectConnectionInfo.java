package com.ibm.hwmca.fw.connmgr;

import java.io.Serializable;

/**
 * Asks for a group of one connection, handed to the named handler.
 */
public class SingleConnectConnectionInfo extends ConnectionInfo {

    public String _handler;
    public Serializable _parm;

    public SingleConnectConnectionInfo(String handler, Serializable parm, ContextId clientID) {
        super(ConnectionConstants.SINGLE_CONNECTION_REQUEST, clientID);
        _handler = handler;
        _parm = parm;
    }
}
