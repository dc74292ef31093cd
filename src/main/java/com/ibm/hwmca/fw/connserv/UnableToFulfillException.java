package com.ibm.hwmca.fw.connserv;

/**
 * The path cannot get what it needs to open (no parameters, every alternative failed).
 */
public class UnableToFulfillException extends ConnServException {

    public UnableToFulfillException(String text) {
        super(text);
    }
}
