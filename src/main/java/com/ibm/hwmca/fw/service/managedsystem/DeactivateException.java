package com.ibm.hwmca.fw.service.managedsystem;

/**
 * A serviceable element could not be deactivated.
 */
public class DeactivateException extends ServiceableElementException {

    public DeactivateException(String text) {
        super(text);
    }

    public DeactivateException(Exception e) {
        super(e);
    }
}
