package com.ibm.hwmca.p.pa.ar;

import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEvent;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventListener;
import com.ibm.hwmca.fw.util.Trace;

/** 
 * Analysis routine for the power domain; analysis is done by the
 * distributed system analysis routine.
 */
public class PowerDomainAnalysisRoutine 
    extends
        DistributedSystemAnalysisRoutine 
    implements
        ProblemAnalysisEventListener {

    private static final String TRACE_MASKT = "PPAPDART";
    private static final String TRACE_MASKF = "PPAPDARF";
    private static final String TRACE_MASKD = "PPAPDARD";


    /**
     * Default constructor
     */
    public PowerDomainAnalysisRoutine() {
        Trace.trace(TRACE_MASKD, "<-> ctor");
    }

    /**
     * Analyze the problem
     * @param event The problem analysis event that invoked the method
     */
    public void analyze(ProblemAnalysisEvent event) {
        // The entry trace carries the runtime class name, so subclasses show up under their own
        // name.
        Trace.trace(TRACE_MASKD, getClass().getName() + "--> analyze()");
        // All of the analysis happens in DistributedSystemAnalysisRoutine; this override only adds
        // entry and exit trace around it.
        super.analyze(event);
        
        Trace.trace(TRACE_MASKD, "<-- analyze()");
    }

}
