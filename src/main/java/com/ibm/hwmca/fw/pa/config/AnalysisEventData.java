package com.ibm.hwmca.fw.pa.config;

/**
 * An analysis event (&lt;event&gt;): the name routines listen for and the class of the event.
 */
public class AnalysisEventData {

    private String name;
    private String className;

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
}
