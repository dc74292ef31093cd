package com.ibm.hwmca.fw.service.managedsystem;

/**
 * The service lock of a serviceable element is already held.
 */
public class AlreadyLockedException extends LockingException {

    public AlreadyLockedException(String text) {
        super(text);
    }

    public AlreadyLockedException(Exception e) {
        super(e);
    }
}
