package com.ibm.hwmca.fw.pa.util;

/**
 * A lock that analysis needs could not be had in time.
 */
public class LockAcquisitionException extends Exception {

    public LockAcquisitionException(String text) {
        super(text);
    }
}
