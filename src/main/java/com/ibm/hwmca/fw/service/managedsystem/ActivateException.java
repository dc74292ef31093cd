package com.ibm.hwmca.fw.service.managedsystem;

/**
 * A serviceable element could not be activated.
 */
public class ActivateException extends ServiceableElementException {

    public ActivateException(String text) {
        super(text);
    }

    public ActivateException(Exception e) {
        super(e);
    }
}
