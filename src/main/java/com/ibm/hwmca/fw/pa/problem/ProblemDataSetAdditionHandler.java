package com.ibm.hwmca.fw.pa.problem;

import com.ibm.hwmca.fw.HException;

/**
 * Acts on data added to a problem (sends it after the problem's call home). A system's implementation comes from ServiceInterfaces.
 */
public interface ProblemDataSetAdditionHandler {

    public void handleDataSetAddition(Problem problem) throws HException;
}
