package com.ibm.hwmca.fw.rbf.impl;

import com.ibm.hwmca.fw.rbf.RbfRequest;

/**
 * The handling state of a request on the machine queried: STATE_HANDLING or STATE_CANCELING
 * while its handler runs, STATE_REPORT_PENDING once the handling ended (with the encoded
 * response) or when the machine does not handle it (without one).
 */
class QueryReply extends RbfReply {

    private int status;
    private byte[] responseEncoding;

    QueryReply(int status, byte[] responseEncoding) {
        this.status = status;
        this.responseEncoding = responseEncoding;
    }

    int getStatus() {
        return status;
    }

    byte[] getResponseEncoding() {
        return responseEncoding;
    }

    boolean isValidStatus(int status) {
        return status == RbfRequest.STATE_HANDLING || status == RbfRequest.STATE_CANCELING
                || status == RbfRequest.STATE_REPORT_PENDING;
    }

    public String toString() {
        return "QueryReply[status=" + status + ", response=" + (responseEncoding != null) + "]";
    }
}
