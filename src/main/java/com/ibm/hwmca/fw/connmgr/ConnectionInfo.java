package com.ibm.hwmca.fw.connmgr;

import java.io.Serializable;

/**
 * What a client asks of a connection server once its connection is authenticated; the
 * type is one of the connection request types of ConnectionConstants.
 */
public class ConnectionInfo implements Serializable {

    /** the request type */
    public int _type;
    /** the id of the client's context, or null */
    public ContextId _clientID;

    public ConnectionInfo(int type, ContextId clientID) {
        _type = type;
        _clientID = clientID;
    }

    public String toString() {
        return getClass().getName() + "( type=" + _type + ", client=" + _clientID + " )";
    }
}
