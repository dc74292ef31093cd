package com.ibm.hwmca.base.pa.problem;

import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemFilter;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * This class is used to filter the problems for
 * a particular system and time range
 * 
 */
public class FromToFilter implements ProblemFilter {

  private static final String TRACE_MASKT = "XPAPNPFT";
  private static final String TRACE_MASKF = "XPAPNPFF";
  private static final String TRACE_MASKD = "XPAPNPFD";

  Object filterSystem = null;
  /**
   * Both bounds start at Long.MIN_VALUE, but the only constructor always overwrites them.
   */
  long startTime = Long.MIN_VALUE;
  long endTime = Long.MIN_VALUE;

  // the only thing this case knows how to do is filter the
  // problems based on a specific system

  private Problem referenceProblem;

  /**
   * This constructor sets up the look of this filter. it
   * accepts a start and end time and the system to match on.
   * 
   * @param filterSystem
   *            object representing the system that is failing
   */
  public FromToFilter(
		      long startTime, long endTime,
		      Object filterSystem) {
    Trace.trace(TRACE_MASKD, "<-> ctor");
    this.filterSystem = filterSystem;
    this.startTime = startTime;
    this.endTime = endTime;
  }

  /**
   * This operation will be called by the problem which will pass in a List of
   * problems. The List will be altered to contain only the problems for the
   * specific system
   * 
   * @param theReturnList
   *            the list of problems for this problem
   * @param theProblems
   *            the list of all problems that were found
   */
  public void filter(List theReturnList, List theProblems) {
    Trace.trace(TRACE_MASKF,"<-> filter");
    Trace.trace(TRACE_MASKF, "looking for the problems between start and end times:");
    // A null filterSystem changes only the trace here. In the loop below it makes every problem
    // fail the equals test.
    if (filterSystem != null) {
      Trace.trace(TRACE_MASKF, "startTime: " + new Date(startTime));
      Trace.trace(TRACE_MASKF, "endTime: " + new Date(endTime));
      Trace.trace(TRACE_MASKF, "on system     :" + filterSystem);
    } else {
      Trace.trace(TRACE_MASKF, "system wasn't set!!!!");
    }

    Object problemSystem = null;
    CommonProblem problem;

    // Every element must be a CommonProblem, or the cast below throws.
    Iterator problemIter = theProblems.iterator();
    while (problemIter.hasNext()) {
      problem = (CommonProblem) problemIter.next();
      problemSystem = problem.getFailingSystem();
      if (problemSystem != null) {
	if (problemSystem.equals(filterSystem)) {

	  // Both ends are inclusive and use the same units as getProblemTimeStamp. If startTime is
	  // after endTime, nothing matches.
	  if ((problem.getProblemTimeStamp() >= startTime) && (problem.getProblemTimeStamp() <= endTime)) {
	    Trace.trace(TRACE_MASKD, "add the problem");
	    theReturnList.add(problem);
	  }
	}
      }
      // Traced for every problem that has a system, whether or not it matched.
      if (problemSystem != null) {

	Trace.trace(TRACE_MASKF, "problemnumber: " + problem.getProblemNumber());
	Trace.trace(TRACE_MASKF, "      refcode: " + problem.getRefcode());
	Trace.trace(TRACE_MASKF, "    on system: " + problem.getFailingSystem());
      }

      // This runs once per input problem, so the trace shows a running count.
      Trace.trace(TRACE_MASKD, "returning " + theReturnList.size() + " elements");
    }

  }

  /**
   * This method sets the problem to filter against
   * 
   * @param theProblem
   *            the problem to filter
   */
  public void setProblem(Problem theProblem) {
    // Stored for callers only. filter() never reads it.
    this.referenceProblem = theProblem;
  }

  /**
   * This method gets the problem being filtered
   * 
   * @return the problem being filtered against
   */
  public Problem getProblem() {
    return (this.referenceProblem);
  }

}
