package com.ibm.hwmca.base.settings.network;

import com.ibm.hwmca.fw.HException;

import java.io.IOException;

/**
 * A firewall change or a firewall configuration file failed.
 */
public class FirewallAdminException extends HException
{
    public FirewallAdminException(String message)
    {
        super(message);
    }

    public FirewallAdminException(IOException cause)
    {
        super(cause);
    }
}
