package com.ibm.hwmca.fw.rsf;

/**
 * How a remote support request ended, given to its result processor.
 */
public interface RsfResult {

    public int getStatusCode();

    public String getStatusMessage();

    public int getReasonCode();

    public String getReasonMessage();

    public RsfResultDetails getDetails();
}
