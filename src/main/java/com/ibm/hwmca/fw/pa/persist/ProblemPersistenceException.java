package com.ibm.hwmca.fw.pa.persist;

import com.ibm.hwmca.fw.HException;

/**
 * Storing, removing or loading problems failed.
 */
public class ProblemPersistenceException extends HException {

    public ProblemPersistenceException(Exception cause) {
        super(cause);
    }
}
