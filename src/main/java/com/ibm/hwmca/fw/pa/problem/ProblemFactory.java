package com.ibm.hwmca.fw.pa.problem;

import com.ibm.hwmca.fw.HException;

/**
 * Makes the problems of a kind of system (the context object); a system's factory comes from
 * ServiceInterfaces.
 */
public interface ProblemFactory {

    public Problem createProblem(Object contextObject) throws HException;

    /** @param type the kind of problem, such as ConsoleProblem or DumpProblem */
    public Problem createProblem(Object contextObject, String type) throws HException;
}
