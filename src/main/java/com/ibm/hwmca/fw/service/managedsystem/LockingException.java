package com.ibm.hwmca.fw.service.managedsystem;

/**
 * The service lock of a serviceable element could not be set or reset.
 */
public class LockingException extends ServiceableElementException {

    public LockingException(String text) {
        super(text);
    }

    public LockingException(Exception e) {
        super(e);
    }
}
