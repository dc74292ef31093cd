package com.ibm.hwmca.base.monitor;

import com.ibm.hwmca.fw.HException;

/**
 * A condition of a monitor, named by its class in the monitor configuration: initialized with the
 * argument of the configuration, checked, then terminated.
 */
public interface MonitorCondition {

    void init(String arg) throws HException;

    MonitorConditionResult checkCondition(ObjectWrapper token) throws HException;

    void terminate();
}
