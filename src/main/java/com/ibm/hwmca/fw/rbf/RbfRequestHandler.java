package com.ibm.hwmca.fw.rbf;

/**
 * Handles the requests of the type it is registered for, on the machine that accepts them. It
 * is made with the machine's copy of the request, asked whether it can take it, then handles it.
 */
public abstract class RbfRequestHandler {

    private RbfRequest request;

    public RbfRequestHandler(RbfRequest request) {
        this.request = request;
    }

    public RbfRequest getRequest() {
        return request;
    }

    /** @return a response whose code is 0 when this handler takes the request */
    public abstract RbfPrepareResponse prepareToHandle();

    public abstract RbfHandleResponse handle();

    /** Stops the handling of a request that was canceled. */
    public abstract void terminate();
}
