/*
 * Holds the address, port and untyped extra object of one way to reach an end point, set once by
 * subclass constructors. Unlike TcpConnectionInfo, it has no toString of its own.
 */
package com.ibm.hwmca.fw.connserv;

/**
 * One alternative way for a TcpCommPath to reach its end point.
 */
public abstract class TcpConnectionParms {

    private String ipAddress;
    private int port;
    private Object extraInfo;

    protected TcpConnectionParms(String ipAddress, int port, Object extraInfo) {
        this.ipAddress = ipAddress;
        this.port = port;
        this.extraInfo = extraInfo;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public int getPort() {
        return port;
    }

    public Object getExtraInfoObject() {
        return extraInfo;
    }
}
