package com.ibm.hwmca.base.monitor;

import com.ibm.hwmca.fw.HException;

/**
 * An action of a monitor, run when its conditions are true; its class is named by an action type
 * of the monitor configuration. Initialized with the argument of the configuration, run, then
 * terminated.
 */
public interface MonitorAction {

    void init(String arg) throws HException;

    MonitorActionResult runAction(ObjectWrapper token) throws HException;

    void terminate();
}
