package com.ibm.hwmca.fw.pa.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The analysis events (&lt;analysis-events&gt;), by name.
 */
public class AnalysisEventsData {

    private Map entries = new LinkedHashMap();

    public void addAnalysisEventData(String name, AnalysisEventData data) {
        entries.put(name, data);
    }

    /** @return the name of each entry to its AnalysisEventData */
    public Map getAnalysisEventDataMap() {
        return entries;
    }
}
