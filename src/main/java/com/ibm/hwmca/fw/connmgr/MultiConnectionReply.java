package com.ibm.hwmca.fw.connmgr;

import com.ibm.hwmca.fw.util.UUID;

/**
 * The answer that gives the id of a new connection group.
 */
public class MultiConnectionReply extends ConnectionReply {

    public UUID _groupId;

    public MultiConnectionReply(ContextId id, UUID groupId) {
        super(id);
        _groupId = groupId;
    }
}
