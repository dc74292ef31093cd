package com.ibm.hwmca.base.rsf.conndata;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * A TCP/IP address and port of the service provider, as its connection data gives them (text):
 * the address is resolved and the port read when it is made.
 */
public class TcpConnectionInfo extends com.ibm.hwmca.fw.connserv.TcpConnectionInfo implements Cloneable
{
    public TcpConnectionInfo(String ipAddress, String port) throws UnknownHostException
    {
        super(InetAddress.getByName(ipAddress).getHostAddress(), Integer.parseInt(port), null);
    }

    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError(e.toString());
        }
    }
}
