/*
 * Makes a ProblemMonitor from the run's user data map.
 */
package com.ibm.hwmca.fw.service.serviceaction;

import java.util.Map;

public interface ProblemMonitorFactory {

    public ProblemMonitor create(Map userData);
}
