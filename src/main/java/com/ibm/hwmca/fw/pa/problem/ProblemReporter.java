package com.ibm.hwmca.fw.pa.problem;

import com.ibm.hwmca.fw.HException;

/**
 * Reports a problem to support (calls home) for a kind of system; a system's reporter comes from
 * ServiceInterfaces.
 */
public interface ProblemReporter {

    public void reportProblem(Problem problem) throws HException;
}
