package com.ibm.hwmca.fw.service.serviceableevent;

import com.ibm.hwmca.fw.HException;

/**
 * No persistence is set up for the kind of serviceable event.
 */
public class ServiceableEventPersistenceNotInitializedException extends HException {

    public ServiceableEventPersistenceNotInitializedException(String text) {
        super(text);
    }
}
