package com.ibm.hwmca.base.rsf.handlers;

import com.ibm.hwmca.base.rsf.requests.BaseRsfRequestImpl;
import com.ibm.hwmca.base.rsf.requests.BaseRsfResultDetails;
import com.ibm.hwmca.base.rsf.util.TcpConnection;
import com.ibm.hwmca.fw.rsf.RsfRequestBody;

import java.io.IOException;

/**
 * The part of a remote support handler (BaseRsfHandler) that talks to one kind of server of the
 * service provider: it sends a request over the connection and tells how it went.
 */
public interface BaseRsfDataTransfer
{
    /**
     * Sends the request; returns 0 on success, 999 for a failure that a retry would not change,
     * 90 for a request the server found not valid, 99 for a failure worth a retry.
     * @throws IOException when the connection fails, so the handler may try another one
     */
    public int transmit(TcpConnection connection, RsfRequestBody content, BaseRsfRequestImpl request)
        throws IOException;

    /** The reason code and details of the last transmit. */
    public BaseRsfResultDetails getResult();

    /** The request is being cancelled: a transmit in progress should stop. */
    public void requestCancelling();
}
