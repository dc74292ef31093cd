package com.ibm.hwmca.fw.pa.fedc;

import com.ibm.hwmca.fw.pa.problem.Problem;

/**
 * A Java program that first-error data collection runs for a problem: made with its parameter
 * string, given the problem, then run.
 */
public interface FEDCJavaExecutable {

    public Problem getProblem();

    public void setProblem(Problem problem);
}
