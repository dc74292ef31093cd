package com.ibm.hwmca.xfw.pa.event;

/**
 * The event that starts the analysis of a domain's systems.
 */
public class AnalysisDomainAnalysisEvent extends CommonServiceAREvent {

    public AnalysisDomainAnalysisEvent(Object source) {
        super(source);
    }
}
