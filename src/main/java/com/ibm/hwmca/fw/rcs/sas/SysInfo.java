package com.ibm.hwmca.fw.rcs.sas;

import java.io.Serializable;

/**
 * The credentials that the system authentication server gave a system: the machine id it knows
 * the system by and its password. Requests to the service provider are signed with them.
 */
public class SysInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String machineId;
    private String password;

    public SysInfo(String machineId, String password) {
        this.machineId = machineId;
        this.password = password;
    }

    public String getMachineId() {
        return machineId;
    }

    public String getPassword() {
        return password;
    }

    public String toString() {
        return "[SysInfo: " + machineId + "]";
    }
}
