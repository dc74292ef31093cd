/*
 * Holds the address, port and an untyped extra object of an end point. Subclass constructors set
 * them once and they are only read afterwards; toString shows the class with address:port.
 */
package com.ibm.hwmca.fw.connserv;

/**
 * The end point an opened TcpCommPath is connected to.
 */
public abstract class TcpConnectionInfo {

    private String ipAddress;
    private int port;
    private Object extraInfo;

    protected TcpConnectionInfo(String ipAddress, int port, Object extraInfo) {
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

    public String toString() {
        return getClass().getName() + "[" + ipAddress + ":" + port + "]";
    }
}
