package com.ibm.hwmca.fw.rsf;

/**
 * A request to the remote support facility, made by RemoteSupportFacility.newRequestInstance.
 */
public interface RsfRequest {

    public String getId();

    public RsfRequestBody getBody();

    public int getState();

    public void submit() throws IllegalStateException, UnsupportedOperationException, RsfException;
}
