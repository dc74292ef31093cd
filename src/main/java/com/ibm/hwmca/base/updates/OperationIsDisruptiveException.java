package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.fw.HException;

/**
 * The operation that is trying to be performed is disruptive to LPAR operation
 * (i.e. a specific LPAR on the system should not be disrupted) and the operation
 * will not proceed unless a specific flag is set to allow the operation.
 */
public class OperationIsDisruptiveException extends HException {

    /*
     * Ctors
     */
    public OperationIsDisruptiveException(String message) {
        super(message);
    }

    public OperationIsDisruptiveException(Throwable throwable) {
        super(throwable);
    }

    public OperationIsDisruptiveException(String message, Throwable throwable) {
        super(message, throwable);
    }

}
