/*
 * Sent to a machine to ask how far its handling of one request has got; the receiver answers with
 * the reply built by RequestHandlingManager.query.
 */
package com.ibm.hwmca.fw.rbf.impl;

import com.ibm.hwmca.fw.fcs.MachineId;
import com.ibm.hwmca.fw.rbf.RbfRequestId;

/**
 * Asks a machine where its handling of a request stands.
 */
class QueryMsg extends RbfMsg {

    private RbfRequestId requestId;

    QueryMsg(RbfRequestId requestId) {
        this.requestId = requestId;
    }

    RbfReply process(MachineId sender, int protocol) {
        return RequestHandlingManager.getRequestHandlingManager().query(requestId);
    }

    public String toString() {
        return "QueryMsg[" + requestId + "]";
    }
}
