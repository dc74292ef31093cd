package com.ibm.hwmca.fw.rsf;

/**
 * Named by class when a request is made; a new instance gets the result once the request ends.
 */
public interface RsfResultProcessor {

    public void rsfRequestCompleted(RsfRequest request, RsfResult result);
}
