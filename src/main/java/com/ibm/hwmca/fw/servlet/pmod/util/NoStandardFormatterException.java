package com.ibm.hwmca.fw.servlet.pmod.util;

/**
 * No standard conversion exists between the value given and the class asked for.
 */
public class NoStandardFormatterException extends Exception {

    public NoStandardFormatterException(String message) {
        super(message);
    }
}
