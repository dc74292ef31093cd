package com.ibm.hwmca.fw.service.serviceaction;

import java.util.List;

/**
 * Watches for problems that open while a service action runs. Each detected problem is kept as
 * an Object[] {problem, NEW_PROBLEM or DUP_PROBLEM}.
 */
public interface ProblemMonitor {

    /** A problem newly opened while the monitor ran. */
    public static final Boolean NEW_PROBLEM = Boolean.TRUE;

    /** A new occurrence of a problem that was open already. */
    public static final Boolean DUP_PROBLEM = Boolean.FALSE;

    public void start();

    public void stop();

    public boolean isStarted();

    public void clear();

    /** The problems detected since the monitor was started or cleared, or null. */
    public List getDetectedProblems();
}
