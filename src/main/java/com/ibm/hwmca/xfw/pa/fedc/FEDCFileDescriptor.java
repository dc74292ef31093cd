package com.ibm.hwmca.xfw.pa.fedc;

import java.io.Serializable;

/**
 * A file that the first-error data collection gathers for a problem: its name and whether it
 * is "primary" (zipped with the problem) or secondary (copied beside it).
 */
public class FEDCFileDescriptor implements Serializable {

    public String name;
    public String type;

    public FEDCFileDescriptor(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String toString() {
        return "FEDCFileDescriptor[" + name + ", " + type + "]";
    }
}
