package com.ibm.hwmca.base.pa.ar;

import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEvent;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventListener;
import com.ibm.hwmca.fw.pa.incident.IncidentPool;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.ar.CommonServiceAnalysisRoutine;
import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;
import com.ibm.hwmca.xfw.pa.incident.CommonServiceIncident;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.util.Iterator;

/**
 * The last step of the analysis of a pool of incidents, once its problems have been checked for
 * duplicates: opens each problem of the pool that duplicates no known problem, and ends the
 * analysis of the pool.
 */
public class OpenProblemAnalysisRoutine extends CommonServiceAnalysisRoutine implements ProblemAnalysisEventListener {

    private static final String TRACE_MASKF = "XPAOPARF";

    public void analyze(ProblemAnalysisEvent event) {
        String poolId = ((CommonServiceAREvent) event).getIncidentPoolId();
        IncidentPool pool = getAnalyzingIncidentPool(poolId);
        if (pool == null) {
            Trace.trace(TRACE_MASKF, "No pool " + poolId + " to open problems of");
            return;
        }
        for (Iterator i = pool.iterator(); i.hasNext();) {
            CommonProblem problem = ((CommonServiceIncident) i.next()).getProblem();
            if (problem == null || !problem.getDuplicateOf().equals(problem.getUniqueKey())) {
                continue;
            }
            try {
                ProblemManager.getProblemManager().open(problem);
            } catch (Exception e) {
                Trace.trace(TRACE_MASKF, "Unable to open " + problem, e);
            }
        }
        endAnalysis(poolId);
    }
}
