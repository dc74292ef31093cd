package com.ibm.hwmca.fw.service.managedsystem.persist;

import com.ibm.hwmca.fw.HException;

/**
 * The serviceable elements of a managed system could not be loaded.
 */
public class ServiceableElementPersistenceException extends HException {

    public ServiceableElementPersistenceException(String text) {
        super(text);
    }

    public ServiceableElementPersistenceException(Exception e) {
        super(e);
    }
}
