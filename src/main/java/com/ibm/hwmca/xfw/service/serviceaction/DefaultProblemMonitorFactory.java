package com.ibm.hwmca.xfw.service.serviceaction;

import com.ibm.hwmca.fw.service.serviceaction.ProblemMonitor;
import com.ibm.hwmca.fw.service.serviceaction.ProblemMonitorFactory;

import java.util.Map;

/**
 * Makes a DefaultProblemMonitor for the user data of a service action.
 */
public class DefaultProblemMonitorFactory implements ProblemMonitorFactory {

	public ProblemMonitor create(Map userData) {
		DefaultProblemMonitor pm = new DefaultProblemMonitor();
		pm.init(userData);
		return pm;
	}
}
