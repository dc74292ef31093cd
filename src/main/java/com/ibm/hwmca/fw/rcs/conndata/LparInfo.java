/*
 * Serializable value for one partition: its number and its type, model and serial strings. All are
 * set by the constructor and read through getters, with no setters.
 */
package com.ibm.hwmca.fw.rcs.conndata;

import java.io.Serializable;

/**
 * One partition of a machine that a remote service session reaches.
 */
public class LparInfo implements Serializable {

    /**
     * Kept fixed, so serialized copies still match while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private String number;
    private String type;
    private String model;
    private String serial;

    public LparInfo(String number, String type, String model, String serial) {
        this.number = number;
        this.type = type;
        this.model = model;
        this.serial = serial;
    }

    public String getNumber() {
        return number;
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
}
