package com.ibm.hwmca.fw.service.serviceableevent;

import com.ibm.hwmca.fw.HException;

/**
 * The serviceable event is already managed.
 */
public class ServiceableEventAlreadyRegisteredException extends HException {

    public ServiceableEventAlreadyRegisteredException(String text) {
        super(text);
    }
}
