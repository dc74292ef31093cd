package com.ibm.hwmca.base.pa.event;

/**
 * The console events (FrameworkLog error ids) of hardware failure analysis.
 */
public interface HardwareFailuresClass04 {

    /** the analysis found no rule base */
    public static final short XP33_0D_ADEPT_CALL_ERR = 1;
}
