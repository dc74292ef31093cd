package com.ibm.hwmca.xfw.pa.util;

/**
 * Is told of each entry written to the console's log (LogListener): its class, type, user code
 * and time stamp.
 */
public interface LogListenerInterface {

    public void handle(byte logClass, byte logType, short user, long timestamp);
}
