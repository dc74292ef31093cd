/*
 * Made from message text or a wrapped cause; Problem.close declares it, so a subclass may refuse
 * to close.
 */
package com.ibm.hwmca.fw.pa.problem;

import com.ibm.hwmca.fw.HException;

/**
 * The problem cannot be closed.
 */
public class ProblemClosingException extends HException {

    public ProblemClosingException(String text) {
        super(text);
    }

    public ProblemClosingException(Exception cause) {
        super(cause);
    }
}
