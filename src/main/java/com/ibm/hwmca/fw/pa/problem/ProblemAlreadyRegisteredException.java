/*
 * An HException made from message text or from a wrapped cause; each constructor passes its
 * argument straight up.
 */
package com.ibm.hwmca.fw.pa.problem;

import com.ibm.hwmca.fw.HException;

/**
 * The problem is already managed.
 */
public class ProblemAlreadyRegisteredException extends HException {

    public ProblemAlreadyRegisteredException(String text) {
        super(text);
    }

    public ProblemAlreadyRegisteredException(Exception cause) {
        super(cause);
    }
}
