package com.ibm.hwmca.fw.connmgr;

import java.io.Serializable;

/**
 * The server's answer to a ConnectionInfo: the id of the client's context on the server.
 */
public class ConnectionReply implements Serializable {

    public ContextId _id;

    public ConnectionReply(ContextId id) {
        _id = id;
    }

    public String toString() {
        return getClass().getName() + "( context=" + _id + " )";
    }
}
