package com.ibm.hwmca.fw.connmgr;

import com.ibm.hwmca.fw.util.UUID;

import java.io.Serializable;

/**
 * One connection of a group of several: the first one (no id yet) names the handler, the
 * others carry the group id the server gave and their place in the group.
 */
public class MultiConnectConnectionInfo extends ConnectionInfo {

    public String _handler;
    public Serializable _parm;
    public int _count;
    public int _total;
    public UUID _id;

    public MultiConnectConnectionInfo(String handler, Serializable parm, int count, int total, UUID id,
            ContextId clientID) {
        super(ConnectionConstants.MULTI_CONNECTION_REQUEST, clientID);
        _handler = handler;
        _parm = parm;
        _count = count;
        _total = total;
        _id = id;
    }
}
