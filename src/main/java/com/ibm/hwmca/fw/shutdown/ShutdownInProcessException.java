package com.ibm.hwmca.fw.shutdown;

import com.ibm.hwmca.fw.HException;

/**
 * A shutdown or restart request came while another one is being carried out.
 */
public class ShutdownInProcessException extends HException
{
    public ShutdownInProcessException(ShutdownRequest currentRequest)
    {
        super("Shutdown request in process: " + currentRequest);
    }
}
