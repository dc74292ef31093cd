package com.ibm.hwmca.base.rsf.connserv;

import com.ibm.hwmca.fw.connserv.DialupTcpConnectionInfo;

/**
 * The end point of a dial-up path of the ZComm client (ZCommPath): the base path's dial-up
 * connection info, as the ZComm verifiers and callers receive it.
 */
public class ZDialupTcpConnectionInfo extends DialupTcpConnectionInfo
{
    public ZDialupTcpConnectionInfo(DialupTcpConnectionInfo info)
    {
        super(info.getIpAddress(), info.getPort(), info.getExtraInfoObject(), info.getPhoneNumber(), info.getIspLogin(), info.getVersion());
    }
}
