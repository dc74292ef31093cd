package com.ibm.hwmca.base.updates;

/**
 * Generic Patch Event exception that can be thrown by patch methods that anyone
 * involved with those methods would understand is an exception that could occur.
 * The people invoking the method should probably catch and understand this 
 * exception in a try/catch block while invoking the patch layer method so as 
 * not to crash the system with a patch event exception. It should be logged as
 * well when it is discovered. 
 * 
 * Where possible, use the Ctor that takes a throwable, so that we can use the
 * original message and stack trace on the original exception to make the
 * debugging process a bit easier.
 *
 */
public class PatchEventException extends RuntimeException {
    public PatchEventException(String message) {
        super(message);
    }
    public PatchEventException(Throwable throwable) {
        super(throwable);
    }
    public PatchEventException(String message, Throwable throwable) {
        super (message, throwable);
    }
}
