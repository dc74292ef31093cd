/*
 * Checked HException raised by ServiceableEventPersistence methods, made from a message or from a
 * cause.
 */
package com.ibm.hwmca.fw.service.serviceableevent;

import com.ibm.hwmca.fw.HException;

/**
 * Storing, removing or loading serviceable events failed.
 */
public class ServiceableEventPersistenceException extends HException {

    public ServiceableEventPersistenceException(String text) {
        super(text);
    }

    /**
     * Passes the exception that made the persistence call fail to HException as the cause.
     */
    public ServiceableEventPersistenceException(Exception cause) {
        super(cause);
    }
}
