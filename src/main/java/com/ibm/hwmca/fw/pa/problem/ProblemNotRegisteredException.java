package com.ibm.hwmca.fw.pa.problem;

import com.ibm.hwmca.fw.HException;

/**
 * The problem is not managed (or was replaced).
 */
public class ProblemNotRegisteredException extends HException {

    public ProblemNotRegisteredException(String text) {
        super(text);
    }

    public ProblemNotRegisteredException(Exception cause) {
        super(cause);
    }
}
