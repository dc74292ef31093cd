package com.ibm.hwmca.fw.service.serviceableevent;

import com.ibm.hwmca.fw.HException;

/**
 * The serviceable event is not managed.
 */
public class ServiceableEventNotRegisteredException extends HException {

    public ServiceableEventNotRegisteredException(String text) {
        super(text);
    }
}
