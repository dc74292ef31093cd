package com.ibm.hwmca.xfw.pa.incident;

import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventManager;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.ar.CommonServiceAnalysisRoutine;
import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * What an event told about a problem, waiting in a pool of incidents for the analysis of the
 * pool: its problem, its priority, and the event that starts the analysis when its wait ends.
 */
public class CommonServiceIncident {

    private static final String TRACE_MASKF = "XPACSINF";

    private static Timer timer = new Timer("PA incident timer", true);

    private CommonProblem problem;
    private float priority;
    private CommonServiceAREvent timerEvent;
    private CommonServiceAREvent secondaryEvent;
    private ProblemAnalysisEventManager eventManager;

    public CommonProblem getProblem() {
        return problem;
    }

    public void setProblem(CommonProblem problem) {
        this.problem = problem;
    }

    public float getPriority() {
        return priority;
    }

    public void setPriority(float priority) {
        this.priority = priority;
    }

    public void setTimerEvent(CommonServiceAREvent timerEvent) {
        this.timerEvent = timerEvent;
    }

    /** Keeps the event of what came with the incident's data, such as a dump. */
    public void setSecondaryEvent(CommonServiceAREvent event) {
        secondaryEvent = event;
    }

    public CommonServiceAREvent getSecondaryEvent() {
        return secondaryEvent;
    }

    public void setEventManager(ProblemAnalysisEventManager eventManager) {
        this.eventManager = eventManager;
    }

    /**
     * Posts the timer event when the wait ends, unless the incident's pool is already being
     * analyzed: a pool is analyzed once, when the first wait of its incidents ends.
     */
    public void schedule(int milliseconds) {
        timer.schedule(new TimerTask() {
            public void run() {
                if (eventManager != null && timerEvent != null
                        && CommonServiceAnalysisRoutine.isPendingIncidentPool(timerEvent.getIncidentPoolId())) {
                    Trace.trace(TRACE_MASKF, "Wait ended for pool " + timerEvent.getIncidentPoolId());
                    eventManager.fireEvent(timerEvent);
                }
            }
        }, Math.max(0, milliseconds));
    }

    /** @return the files to call home with the problem (FEDCFileDescriptor) */
    public List getAssociateFileList() {
        return problem == null ? null : problem.getAssociatedFileList();
    }

    /** @return true if the other incident's problem belongs with this one's: both are on one system */
    public boolean isAssociate(CommonServiceIncident other) {
        PASystem mine = problem == null ? null : problem.getFailingSystem();
        return mine != null && other.getProblem() != null && mine.equals(other.getProblem().getFailingSystem());
    }

    /** @return true if the other incident should lead the pool instead of this one */
    public boolean swap(CommonServiceIncident other) {
        return false;
    }

    public String toString() {
        return getClass().getName() + "[" + priority + ", " + problem + "]";
    }
}
