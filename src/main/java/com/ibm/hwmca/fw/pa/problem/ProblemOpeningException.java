/*
 * Made from message text or a wrapped cause; Problem.open declares it, so a subclass may refuse to
 * open.
 */
package com.ibm.hwmca.fw.pa.problem;

import com.ibm.hwmca.fw.HException;

/**
 * The problem cannot be opened.
 */
public class ProblemOpeningException extends HException {

    public ProblemOpeningException(String text) {
        super(text);
    }

    public ProblemOpeningException(Exception cause) {
        super(cause);
    }
}
