package com.ibm.hwmca.fw.pa.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The event generators (&lt;event-generators&gt;), by name.
 */
public class EventGeneratorsData {

    private Map entries = new LinkedHashMap();

    public void addEventGeneratorData(String name, EventGeneratorData data) {
        entries.put(name, data);
    }

    /** @return the name of each entry to its EventGeneratorData */
    public Map getEventGeneratorDataMap() {
        return entries;
    }
}
