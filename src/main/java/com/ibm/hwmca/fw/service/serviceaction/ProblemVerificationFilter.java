package com.ibm.hwmca.fw.service.serviceaction;

import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;

import java.util.Map;

/**
 * Checks the problems a monitor detected against the problem repaired; a VerifyException tells
 * which are related to it, duplicates of it, or unrelated.
 */
public interface ProblemVerificationFilter {

    public void test(Problem sourceProblem, ProblemMonitor problemMonitor, Map userData) throws VerifyException;
}
