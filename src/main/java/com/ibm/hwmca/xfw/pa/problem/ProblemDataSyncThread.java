package com.ibm.hwmca.xfw.pa.problem;

import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.domain.DistributedAnalysisDomain;

import java.util.Iterator;
import java.util.Set;

/**
 * After a delay, tells the listeners of the problem manager of each problem of a distributed
 * analysis domain again, so that their data reaches the consoles of the domain.
 */
public class ProblemDataSyncThread extends Thread {

    private static final String TRACE_MASKF = "XPAPDSTF";

    private DistributedAnalysisDomain domain;
    private Set targetSystems;
    private int delaySeconds;

    public ProblemDataSyncThread(DistributedAnalysisDomain domain, Set targetSystems, int delaySeconds) {
        super("PA problem data synchronization");
        setDaemon(true);
        this.domain = domain;
        this.targetSystems = targetSystems;
        this.delaySeconds = delaySeconds;
    }

    public void run() {
        try {
            Thread.sleep(delaySeconds * 1000L);
            ProblemManager pm = ProblemManager.getProblemManager();
            for (Iterator i = pm.getAllProblems().iterator(); i.hasNext();) {
                Problem p = (Problem) i.next();
                if (p instanceof CommonProblem && ((CommonProblem) p).getDomain() == domain) {
                    pm.changed(p);
                }
            }
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, "Problem data synchronization for " + targetSystems + " failed", e);
        }
    }
}
