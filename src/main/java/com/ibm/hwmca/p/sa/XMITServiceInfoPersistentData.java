package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.fw.persist.PersistentData;

/**
 * XMITServiceInfoPersistentData contains the fields to persist
 * for the service information transmission settings
 */
class XMITServiceInfoPersistentData implements PersistentData {

    /**
     * Defaults for a new object: execution on with frequency 7, PM execution off with frequency 1,
     * and both times of day 0.
     */
    boolean ExecutionSetting = true;
    int ExecutionFrequency = 7;
    long ExecutionTimeOfDay = 0;
    boolean PMExecutionSetting = false;
    int PMExecutionFrequency = 1;
    long PMExecutionTimeOfDay = 0;

    /**
     * Nothing shown sets this, so it stays 0.
     */
    int version = 0;

    /**
     * The serialVersionUID is used to identify persistent objects.
     * If the serialVersionUID is absent, the class attributes in two different persistent
     * data versions may not match after a Java update and, as a consequence, the
     * persistent data objects could not be read anymore.
     */
    private static final long serialVersionUID = -780145814442949561L;
}
