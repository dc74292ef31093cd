package com.ibm.hwmca.base.pa.ar;

/**
 * A rule of the class 04/06 rule base: the error id, reference code and extension it applies
 * to, and the value (TRUE) it stands for.
 */
public class HardwareEvent0406Rule extends HardwareEventRule {

    private String errorId;
    private String refCode;
    private String extension;
    private int trueValue;

    public void setErrorId(String errorId) {
        this.errorId = errorId;
    }

    public void setRefCode(String refCode) {
        this.refCode = refCode;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setTrueValue(int trueValue) {
        this.trueValue = trueValue;
    }
}
