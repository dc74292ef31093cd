/*
 * Problem analysis domain for the console's own events. buildDomainInstances stores the event
 * manager and the domain configuration, then delegates to the inherited no-argument build.
 * Afterwards the stored configuration answers timeout lookups. The console system object is
 * created on first request and then shared.
 */
package com.ibm.hwmca.base.pa.domain;

import com.ibm.hwmca.base.pa.system.ConsoleSystem;
import com.ibm.hwmca.fw.domain.Domain;
import com.ibm.hwmca.fw.domain.DomainIdentifier;
import com.ibm.hwmca.fw.pa.config.AnalysisDomainData;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventManager;
import com.ibm.hwmca.xfw.pa.domain.AnalysisDomain;

import java.util.Set;

/**
 * The analysis domain of this console's own events.
 */
public class ConsoleAnalysisDomain extends Domain implements AnalysisDomain {

    public static final DomainIdentifier CAD_DOMAINID = new DomainIdentifier("ConsoleAnalysisDomain");

    private ConsoleSystem consoleSystem;
    private ProblemAnalysisEventManager evtMgr;
    private AnalysisDomainData adData;

    public ConsoleAnalysisDomain() {
        super(CAD_DOMAINID);
    }

    /**
     * Both fields are set before delegating; until this is called, getEventManager returns null
     * and getTimeoutValue returns -1.
     */
    public Set buildDomainInstances(AnalysisDomainData adData, ProblemAnalysisEventManager evtMgr) {
        this.evtMgr = evtMgr;
        this.adData = adData;
        return buildDomainInstances();
    }

    public ProblemAnalysisEventManager getEventManager() {
        return evtMgr;
    }

    /** @return the configured timeout (seconds) of the key, -1 when there is none */
    public int getTimeoutValue(String timeoutKey) {
        return adData == null ? -1 : adData.getTimeoutValue(timeoutKey);
    }

    /**
     * Synchronized so that concurrent first callers share one ConsoleSystem instead of each
     * creating its own.
     */
    public synchronized ConsoleSystem getConsoleSystem() {
        if (consoleSystem == null) {
            consoleSystem = new ConsoleSystem();
        }
        return consoleSystem;
    }
}
