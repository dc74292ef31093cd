package com.ibm.hwmca.fw.service.managedsystem;

import com.ibm.hwmca.fw.HException;

/**
 * A serviceable element could not do what the service action asked of it.
 */
public class ServiceableElementException extends HException {

    public ServiceableElementException(String text) {
        super(text);
    }

    public ServiceableElementException(Exception e) {
        super(e);
    }
}
