package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

/**
 * The markup of a panel breaks a rule of the element it is read into: a required attribute is
 * missing, a value is not allowed, an element stands where it may not.
 */
public class MalformedNodeException extends RuntimeException {

    public MalformedNodeException(String message) {
        super(message);
    }
}
