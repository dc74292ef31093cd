/*
 * Thrown when problem analysis fails; it is built from either a message text or a causing
 * exception.
 */
package com.ibm.hwmca.fw.pa;

import com.ibm.hwmca.fw.HException;

/**
 * A failure of problem analysis.
 */
public class ProblemAnalysisException extends HException {

    public ProblemAnalysisException(String text) {
        super(text);
    }

    public ProblemAnalysisException(Exception cause) {
        super(cause);
    }
}
