package com.ibm.hwmca.fw.pa.problem;

import java.util.Iterator;
import java.util.List;

/**
 * Accepts the problems that the service history shows: opened (or closed) problems that are not
 * duplicates of another one.
 */
public class ServiceHistoryDisplayProblemFilter implements ProblemFilter {

    public void setProblem(Problem problem) {
    }

    public void filter(List result, List input) {
        for (Iterator i = input.iterator(); i.hasNext();) {
            Problem p = (Problem) i.next();
            if (p.getProblemState() != Problem.STATE_NEW && p.getDuplicateOf().equals(p.getUniqueKey())) {
                result.add(p);
            }
        }
    }
}
