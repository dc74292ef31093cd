package com.ibm.hwmca.fw.rcs.conndata;

import java.io.Serializable;

/**
 * A system through which the console may reach the service provider (pass-through, L2TP).
 */
public class PassthruInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ipAddress;

    public PassthruInfo(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getIpAddress() {
        return ipAddress;
    }
}
