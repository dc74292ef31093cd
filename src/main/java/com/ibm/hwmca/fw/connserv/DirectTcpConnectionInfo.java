/*
 * An end point reached without dial-up, holding only the address, port and extra object.
 */
package com.ibm.hwmca.fw.connserv;

/**
 * A directly connected end point.
 */
public class DirectTcpConnectionInfo extends TcpConnectionInfo {

    public DirectTcpConnectionInfo(String ipAddress, int port, Object extraInfo) {
        super(ipAddress, port, extraInfo);
    }
}
