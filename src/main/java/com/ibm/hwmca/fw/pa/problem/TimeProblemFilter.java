/*
 * Keeps, from the input, the problems stamped within a fixed interval before each filter call;
 * setProblem ignores its argument.
 */
package com.ibm.hwmca.fw.pa.problem;

import java.util.Iterator;
import java.util.List;

/**
 * Accepts the problems made within the given time before now.
 */
public class TimeProblemFilter implements ProblemFilter {

    private long interval;

    /** @param interval milliseconds */
    public TimeProblemFilter(long interval) {
        this.interval = interval;
    }

    public void setProblem(Problem problem) {
    }

    public void filter(List result, List input) {
        // Example: interval 60000 at time 1000000 gives since 940000; a stamp of exactly 940000
        // still passes, because the test is inclusive.
        long since = System.currentTimeMillis() - interval;
        for (Iterator i = input.iterator(); i.hasNext();) {
            Problem p = (Problem) i.next();
            if (p.getProblemTimeStamp() >= since) {
                result.add(p);
            }
        }
    }
}
