package com.ibm.hwmca.fw.connserv;

/**
 * An end point reached directly over the network.
 */
public class DirectTcpConnectionParms extends TcpConnectionParms {

    public DirectTcpConnectionParms(String ipAddress, int port, Object extraInfo) {
        super(ipAddress, port, extraInfo);
    }
}
