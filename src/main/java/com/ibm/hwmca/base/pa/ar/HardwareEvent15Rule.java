package com.ibm.hwmca.base.pa.ar;

import java.util.ArrayList;

/**
 * A rule of the class 15 (hardware data) rule base: the reference codes it applies to.
 */
public class HardwareEvent15Rule extends HardwareEventRule {

    private ArrayList refCodes = new ArrayList();

    public ArrayList getRefCode() {
        return refCodes;
    }

    public void setRefCode(ArrayList refCodes) {
        this.refCodes = refCodes;
    }
}
