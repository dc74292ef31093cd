package com.ibm.hwmca.fw.fcs.impl;

/**
 * Names used between the FCS classes of two machines.
 */
public interface FcsInternalConstants {

    /** the keys of the parameters a client sends with a new FCS connection */
    public static final String SERVICE_ID = "serviceId";
    public static final String MACHINE_ID = "machineId";
    public static final String CONNECTION_ID = "connectionId";
}
