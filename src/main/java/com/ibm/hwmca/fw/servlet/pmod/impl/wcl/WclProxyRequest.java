package com.ibm.hwmca.fw.servlet.pmod.impl.wcl;

/**
 * WclProxyRequest is a base class for a request to invoke an action
 */

public abstract class WclProxyRequest {
    /**
     * Fixed at construction; there is no setter.
     */
    private Object source;

    /**
     * Defaults to false; subclasses override to return true.
     */
    public boolean allowClearRequests() {
        return false;
    }

    public WclProxyRequest(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return this.source;
    }

    public abstract void execute();
}
