package com.ibm.hwmca.fw.connmgr;

import com.ibm.hwmca.fw.util.UUID;

/**
 * Asks the server to drop the handler of a group.
 */
public class CloseGroupConnectionInfo extends ConnectionInfo {

    public UUID _id;

    public CloseGroupConnectionInfo(UUID id, ContextId clientID) {
        super(ConnectionConstants.CLOSE_GROUP_REQUEST, clientID);
        _id = id;
    }
}
