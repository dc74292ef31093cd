/*
 * Holds a system's machine type, model and serial number, and writes them as one empty
 * system-identifier element for a sas-request.
 */
package com.ibm.hwmca.fw.rcs.sas;

import java.io.Serializable;

/**
 * A system as the system authentication server knows it: machine type, model and serial number.
 */
public class SystemIdentifier implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String SYSTEM_IDENTIFIER = "system-identifier";

    public String machineType;
    public String machineModel;
    public String machineSerial;

    public SystemIdentifier(String machineType, String machineModel, String machineSerial) {
        this.machineType = machineType;
        this.machineModel = machineModel;
        this.machineSerial = machineSerial;
    }

    /**
     * Reads the public fields at call time, so changes made to them after construction appear in
     * the XML; each value passes through SasUtil.convert4Xml.
     */
    public String toXml() {
        return "<" + SYSTEM_IDENTIFIER + " machine-type=\"" + SasUtil.convert4Xml(machineType)
            + "\" machine-model=\"" + SasUtil.convert4Xml(machineModel)
            + "\" machine-serial=\"" + SasUtil.convert4Xml(machineSerial) + "\"/>";
    }

    /**
     * Joins type and model with a dash and puts the serial after a star: type A, model B and
     * serial C give "A-B*C".
     */
    public String toString() {
        return machineType + "-" + machineModel + "*" + machineSerial;
    }
}
