/*
 * Serializable value for one server: address, port, and the ISO country and subdivision codes. All
 * are fixed by the constructor.
 */
package com.ibm.hwmca.fw.rcs.conndata;

import java.io.Serializable;

/**
 * The address and port of one server of the service provider, for a country and subdivision.
 */
public class ServerInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ipAddress;
    private int port;
    private String isoCountryCode;
    private String isoSubdivisionCode;

    public ServerInfo(String ipAddress, int port, String isoCountryCode, String isoSubdivisionCode) {
        this.ipAddress = ipAddress;
        this.port = port;
        this.isoCountryCode = isoCountryCode;
        this.isoSubdivisionCode = isoSubdivisionCode;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public int getPort() {
        return port;
    }

    /**
     * Prints address:port followed by country-subdivision, for example "[ServerInfo: host:443
     * US-NY]".
     */
    public String toString() {
        return "[ServerInfo: " + ipAddress + ":" + port + " " + isoCountryCode + "-" + isoSubdivisionCode + "]";
    }
}
