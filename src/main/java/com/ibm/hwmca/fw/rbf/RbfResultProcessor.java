package com.ibm.hwmca.fw.rbf;

/**
 * Named by class in a request; a new instance gets the handler's response on the machine that
 * submitted the request once it is handled (or could not be).
 */
public interface RbfResultProcessor {

    public void processResult(RbfRequest request, RbfHandleResponse response);
}
