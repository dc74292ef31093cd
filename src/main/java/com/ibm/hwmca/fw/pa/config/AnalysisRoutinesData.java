package com.ibm.hwmca.fw.pa.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The analysis routines (&lt;analysis-routines&gt;), by name.
 */
public class AnalysisRoutinesData {

    private Map entries = new LinkedHashMap();

    public void addAnalysisRoutineData(String name, AnalysisRoutineData data) {
        entries.put(name, data);
    }

    /** @return the name of each entry to its AnalysisRoutineData */
    public Map getAnalysisRoutineDataMap() {
        return entries;
    }
}
