package com.ibm.hwmca.fw.pa.problem;

import com.ibm.hwmca.fw.HException;

/**
 * Closes a problem on the side of the remote support (its call home record). A system's implementation comes from ServiceInterfaces.
 */
public interface ProblemCloseHandler {

    public void closeProblem(Problem problem) throws HException;
}
