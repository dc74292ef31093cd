package com.ibm.hwmca.fw.rbf.impl;

import com.ibm.hwmca.fw.rbf.RbfException;

/**
 * The console's persistence is not ready, so submitted requests cannot be kept yet.
 */
public class PersistenceNotInitializedException extends RbfException {

    public PersistenceNotInitializedException(Exception cause) {
        super(cause);
    }
}
