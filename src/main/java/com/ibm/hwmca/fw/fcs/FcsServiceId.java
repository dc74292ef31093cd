/*
 * Names a service by name and version so the id can key maps of services. Two ids are equal only
 * when the names are equal and the versions are exactly equal, and the hash mixes both, so equal
 * ids hash alike.
 */
package com.ibm.hwmca.fw.fcs;

import java.io.Serializable;

/**
 * Names a service that a machine offers through FCS, with its version.
 */
public class FcsServiceId implements Serializable {

    private String serviceName;
    private double version;

    public FcsServiceId(String serviceName, double version) {
        // A null name is refused because equals and hashCode call methods on it.
        if (serviceName == null) {
            throw new IllegalArgumentException("The service name may not be null");
        }
        this.serviceName = serviceName;
        this.version = version;
    }

    public String getServiceName() {
        return serviceName;
    }

    public double getVersion() {
        return version;
    }

    public boolean equals(Object o) {
        return (o instanceof FcsServiceId) && serviceName.equals(((FcsServiceId) o).serviceName)
                && version == ((FcsServiceId) o).version;
    }

    public int hashCode() {
        return serviceName.hashCode() ^ Double.valueOf(version).hashCode();
    }

    public String toString() {
        return "FcsServiceId[" + serviceName + ", " + version + "]";
    }
}
