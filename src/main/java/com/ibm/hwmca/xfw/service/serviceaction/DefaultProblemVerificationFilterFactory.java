package com.ibm.hwmca.xfw.service.serviceaction;

import com.ibm.hwmca.fw.service.serviceaction.ProblemVerificationFilter;
import com.ibm.hwmca.fw.service.serviceaction.ProblemVerificationFilterFactory;
import com.ibm.hwmca.fw.service.system.util.ServiceInterfaces;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Map;

/**
 * Makes the problem verification filter that ServiceInterfaces configures for the managed system
 * of the service action (user data MANAGED_SYSTEM, interface ProblemVerificationFilter); with
 * none, null, and the service action verifies nothing against the problems it detects.
 */
public class DefaultProblemVerificationFilterFactory implements ProblemVerificationFilterFactory {
	private static final String TRACE_MASKF = "XRVXPVFF";

	public ProblemVerificationFilter create(Map userData) {
		try {
			return (ProblemVerificationFilter) ServiceInterfaces.getFactory(userData.get("MANAGED_SYSTEM"), "ProblemVerificationFilter");
		} catch (Exception e) {
			Trace.trace(TRACE_MASKF, "DefaultProblemVerificationFilterFactory.create no filter: " + e);
			return null;
		}
	}
}
