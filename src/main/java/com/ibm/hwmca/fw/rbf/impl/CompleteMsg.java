package com.ibm.hwmca.fw.rbf.impl;

import com.ibm.hwmca.fw.fcs.MachineId;
import com.ibm.hwmca.fw.rbf.RbfRequest;
import com.ibm.hwmca.fw.rbf.RbfRequestId;

/**
 * Tells the machine that submitted a request how its handling ended: the encoded
 * RbfHandleResponse of the handler.
 */
class CompleteMsg extends RbfMsg {

    private RbfRequestId requestId;
    private byte[] responseEncoding;

    CompleteMsg(RbfRequest request, byte[] responseEncoding) {
        this.requestId = request.getIdentifier();
        this.responseEncoding = responseEncoding;
    }

    RbfReply process(MachineId sender, int protocol) {
        try {
            RequestManager.getRequestManager().complete(requestId, sender, responseEncoding);
        } catch (PersistenceNotInitializedException e) {
            // no request of this machine can be waiting then
        }
        return new RbfReply();
    }

    public String toString() {
        return "CompleteMsg[" + requestId + "]";
    }
}
