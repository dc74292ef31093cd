package com.ibm.hwmca.fw.pa.util;

/**
 * The lock is already held, so the work it guards is under way elsewhere.
 */
public class LockHeldException extends Exception {

    public LockHeldException(String text) {
        super(text);
    }
}
