package com.ibm.hwmca.fw.pa.persist;

import com.ibm.hwmca.fw.HException;

/**
 * The persistence of problems is not set up (no problem manager configuration yet).
 */
public class PersistenceNotInitializedException extends HException {

    public PersistenceNotInitializedException(String text) {
        super(text);
    }

    public PersistenceNotInitializedException(Exception cause) {
        super(cause);
    }
}
