/*
 * Makes the ProblemVerificationFilter for a repair from the run's user data map.
 */
package com.ibm.hwmca.fw.service.serviceaction;

import java.util.Map;

public interface ProblemVerificationFilterFactory {

    public ProblemVerificationFilter create(Map userData);
}
