package com.ibm.hwmca.fw.rbf;

/**
 * A handler is already registered on this machine for the request type.
 */
public class HandlerAlreadyRegisteredException extends RbfException {

    public HandlerAlreadyRegisteredException(RbfRequestType type) {
        super("A handler is already registered for " + type);
    }
}
