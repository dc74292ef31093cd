/*
 * Carries a handler's outcome for one request back to the submitting machine, keyed by the
 * request's identifier taken at construction. A new response starts unsuccessful, not to be
 * redriven and valid; the handler sets these flags and an optional details object before it is
 * sent back.
 */
package com.ibm.hwmca.fw.rbf;

import java.io.Serializable;

/**
 * The outcome of handling a request, carried back to the machine that submitted it.
 */
public class RbfHandleResponse implements Serializable {

    private RbfRequestId requestId;
    private boolean success = false;
    private boolean redrive = false;
    private boolean validRequest = true;
    private Object details;

    /**
     * The request must not be null; only its identifier is kept, not the request itself.
     */
    public RbfHandleResponse(RbfRequest request) {
        requestId = request.getIdentifier();
    }

    public RbfRequestId getRequestId() {
        return requestId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /** @return true if the request should be handled again */
    public boolean isRedrive() {
        return redrive;
    }

    public void setRedrive(boolean redrive) {
        this.redrive = redrive;
    }

    public boolean isValidRequest() {
        return validRequest;
    }

    public void setValidRequest(boolean validRequest) {
        this.validRequest = validRequest;
    }

    public Object getDetails() {
        return details;
    }

    public void setDetails(Object details) {
        this.details = details;
    }

    public String toString() {
        return "RbfHandleResponse[" + requestId + ", success=" + success + ", redrive=" + redrive + ", valid="
                + validRequest + ", details=" + details + "]";
    }
}
