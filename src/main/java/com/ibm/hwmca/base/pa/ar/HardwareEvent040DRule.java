package com.ibm.hwmca.base.pa.ar;

/**
 * A rule of the class 04/0D rule base: the return code, reference code and extension it
 * applies to, and the value (TRUE) it stands for.
 */
public class HardwareEvent040DRule extends HardwareEventRule {

    private String returnCode;
    private String refCode;
    private String extension;
    private int trueValue;

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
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
