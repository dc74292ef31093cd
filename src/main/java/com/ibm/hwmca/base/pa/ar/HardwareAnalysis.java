package com.ibm.hwmca.base.pa.ar;

import com.ibm.hwmca.base.pa.domain.ConsoleAnalysisDomain;
import com.ibm.hwmca.base.pa.event.HardwareDataEventClass15;
import com.ibm.hwmca.base.pa.event.SystemAnalysisCompleteEvent;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.domain.DomainManager;
import com.ibm.hwmca.fw.pa.config.AnalysisDomainData;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEvent;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventListener;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.event.CommonDataEvent;
import com.ibm.hwmca.xfw.pa.incident.CommonServiceIncident;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

/**
 * The analysis of a hardware event of the console's log: makes the problem and incident of the
 * event (with the event's reference code), which the analysis of the event class completes from
 * its rule base and then reports: the incident waits in its system's pool for the console
 * domain's hardware analysis time, then the system's analysis is complete.
 */
public abstract class HardwareAnalysis extends CommonDataAnalysisRoutine implements ProblemAnalysisEventListener {

    private static final String TRACE_MASKF = "XPAHWANF";

    protected CommonProblem problem;
    protected CommonServiceIncident incident;

    public void analyze(ProblemAnalysisEvent event) {
        problem = null;
        incident = null;
        processEvent((CommonDataEvent) event);
        if (anIncident != null && anIncident.getProblem() != null) {
            incident = anIncident;
            problem = anIncident.getProblem();
            if (event instanceof HardwareDataEventClass15) {
                problem.setRefcode(((HardwareDataEventClass15) event).getPahRfCod());
            }
        }
    }

    public CommonProblem getProblem() {
        return problem;
    }

    /** @return the folder of the console data that the logical name stands for, or "" */
    protected String getBaseFilePath(String key) {
        try {
            return BaseFileControl.getFilePath(key);
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, "No folder for " + key, e);
            return "";
        }
    }

    /** Puts the incident of the problem in its system's pool until the hardware analysis time ends. */
    protected void finishAndReport(CommonDataEvent event, CommonProblem problem, CommonServiceIncident incident) {
        ConsoleAnalysisDomain cad = (ConsoleAnalysisDomain) DomainManager.getDomainManager().get(ConsoleAnalysisDomain.CAD_DOMAINID);
        int wait = cad == null ? -1 : cad.getTimeoutValue(AnalysisDomainData.DTO_HARDWARE_ANALYSIS);
        reportIncident(event, incident, new SystemAnalysisCompleteEvent(this), Math.max(0, wait));
    }
}
