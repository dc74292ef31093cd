package com.ibm.hwmca.base.pa.ar;

/**
 * A rule of the unique reference code rule base: a reference code, the messages it issues and
 * its cause (MESSAGE_NUMBER).
 */
public class UniqueRefCodeRule extends HardwareEventRule {

    private String refcode;
    private String cause;

    public String getRefcode() {
        return refcode;
    }

    public void setRefcode(String refcode) {
        this.refcode = refcode;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }
}
