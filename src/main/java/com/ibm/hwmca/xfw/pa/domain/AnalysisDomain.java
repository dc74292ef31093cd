package com.ibm.hwmca.xfw.pa.domain;

import com.ibm.hwmca.fw.pa.config.AnalysisDomainData;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventManager;

import java.util.Set;

/**
 * A domain of problem analysis: the systems whose events are analyzed together. An event
 * manager builds its domains from their configuration and adds them to the DomainManager.
 */
public interface AnalysisDomain {

    /** @return the domain instances (fw.domain.Domain) that this configuration stands for */
    public Set buildDomainInstances(AnalysisDomainData adData, ProblemAnalysisEventManager evtMgr);

    public ProblemAnalysisEventManager getEventManager();
}
