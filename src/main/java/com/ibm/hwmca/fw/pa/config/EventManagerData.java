/*
 * Holds the configuration of one event manager, which the ProblemAnalysisEventManager constructor
 * reads. That constructor maps each event's class to its name, files each routine under its event
 * names, and builds each domain in the analysis domain map. The domain map, events and routines
 * start out empty, so fresh data yields a manager with no routines. configData starts out null.
 */
package com.ibm.hwmca.fw.pa.config;

import java.util.HashMap;
import java.util.Map;

/**
 * An event manager (&lt;event-manager&gt;): its analysis domains, events and routines.
 */
public class EventManagerData {

    private String name;
    private ConfigurationData configData;
    /**
     * Each value must be an AnalysisDomainData, because the event manager casts every value to
     * that type when it builds domains.
     */
    private Map analysisDomainMap = new HashMap();
    private AnalysisEventsData eventsData = new AnalysisEventsData();
    private AnalysisRoutinesData analysisRoutinesData = new AnalysisRoutinesData();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ConfigurationData getConfigData() {
        return configData;
    }

    public void setConfigData(ConfigurationData configData) {
        this.configData = configData;
    }

    /** @return the name of each analysis domain to its AnalysisDomainData */
    public Map getAnalysisDomainMap() {
        return analysisDomainMap;
    }

    /**
     * The event manager iterates the values of this map, so it must not be null.
     */
    public void setAnalysisDomainMap(Map analysisDomainMap) {
        this.analysisDomainMap = analysisDomainMap;
    }

    public AnalysisEventsData getEventsData() {
        return eventsData;
    }

    public void setEventsData(AnalysisEventsData eventsData) {
        this.eventsData = eventsData;
    }

    public AnalysisRoutinesData getAnalysisRoutinesData() {
        return analysisRoutinesData;
    }

    public void setAnalysisRoutinesData(AnalysisRoutinesData analysisRoutinesData) {
        this.analysisRoutinesData = analysisRoutinesData;
    }
}
