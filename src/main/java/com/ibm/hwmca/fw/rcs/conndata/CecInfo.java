package com.ibm.hwmca.fw.rcs.conndata;

import java.io.Serializable;
import java.util.List;

/**
 * A machine that a remote service session reaches: machine type, model, serial number, name and
 * its partitions (a list of LparInfo).
 */
public class CecInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String model;
    private String serial;
    private String name;
    private List partitions;

    public CecInfo(String type, String model, String serial, String name, List partitions) {
        this.type = type;
        this.model = model;
        this.serial = serial;
        this.name = name;
        this.partitions = partitions;
    }

    public String getType() {
        return type;
    }

    public String getModel() {
        return model;
    }

    public String getSerial() {
        return serial;
    }

    public List getPartitions() {
        return partitions;
    }

    public String toString() {
        return "[CecInfo: " + name + " " + type + "-" + model + "*" + serial + "]";
    }
}
