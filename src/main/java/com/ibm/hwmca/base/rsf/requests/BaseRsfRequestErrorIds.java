package com.ibm.hwmca.base.rsf.requests;

/**
 * Error IDs of the remote support requests, logged when a request is submitted or fails to be.
 */
public interface BaseRsfRequestErrorIds
{
    public static short RSF_REQUEST_SUBMITTED = 0x3109;       // 12553
    public static short RSF_REQUEST_ERROR = 0x310A;           // 12554
    public static short RSF_STATUS_LISTENER_ERROR = 0x310D;   // 12557
}
