package com.ibm.hwmca.fw.rbf.impl;

import com.ibm.hwmca.fw.fcs.MachineId;
import com.ibm.hwmca.fw.rbf.RbfRequestId;

/**
 * Tells the machine handling a request to stop, or one that took an offer too late to drop it.
 */
class CancelMsg extends RbfMsg {

    private RbfRequestId requestId;

    CancelMsg(RbfRequestId requestId) {
        this.requestId = requestId;
    }

    RbfReply process(MachineId sender, int protocol) {
        RequestHandlingManager.getRequestHandlingManager().cancel(requestId);
        return new RbfReply();
    }

    public String toString() {
        return "CancelMsg[" + requestId + "]";
    }
}
