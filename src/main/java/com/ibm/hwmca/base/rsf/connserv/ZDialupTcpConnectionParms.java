package com.ibm.hwmca.base.rsf.connserv;

import com.ibm.hwmca.fw.connserv.DialupTcpConnectionParms;

/**
 * A dial-up end point that a ZComm path (ZCommPath) may be given to connect to.
 */
public class ZDialupTcpConnectionParms extends DialupTcpConnectionParms
{
    public ZDialupTcpConnectionParms(String ipAddress, int port, Object extraInfo, String phoneNumber, String ispLogin)
    {
        super(ipAddress, port, extraInfo, phoneNumber, ispLogin);
    }
}
