package com.ibm.hwmca.fw.pa.problem;

import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

/**
 * Closes a problem on the side of the remote support (its call home record). A system's implementation comes from ServiceInterfaces.
 */
public interface ProblemCloseHandler {

    public void closeProblem(CommonProblem problem);
}
