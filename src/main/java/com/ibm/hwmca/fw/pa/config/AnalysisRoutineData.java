package com.ibm.hwmca.fw.pa.config;

import java.util.ArrayList;
import java.util.List;

/**
 * An analysis routine (&lt;routine&gt;): its class, the events it listens for and whether it is
 * made only when its first event comes (lazy).
 */
public class AnalysisRoutineData {

    private String name;
    private String className;
    private boolean lazy;
    private List eventNames = new ArrayList();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public boolean isLazy() {
        return lazy;
    }

    public void setLazy(boolean lazy) {
        this.lazy = lazy;
    }

    public List getEventNames() {
        return eventNames;
    }

    public void addEventName(String eventName) {
        eventNames.add(eventName);
    }
}
