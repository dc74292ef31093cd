package com.ibm.hwmca.fw.pa.problem;

import com.ibm.hwmca.fw.service.serviceableevent.ServiceableEventFilter;

/**
 * Chooses problems: adds to the result those of the input that it accepts, judged against the
 * problem it was given (when it needs one).
 */
public interface ProblemFilter extends ServiceableEventFilter {

    public void setProblem(Problem problem);
}
