package com.ibm.hwmca.base.pa.problem;

import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemFilter;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.util.Iterator;
import java.util.List;

/**
 * This class is used to filter the problems for
 * a particular system
 * 
 */
public class FailingSystemProblemFilter implements ProblemFilter {

  private static final String TRACE_MASKT = "XPAFSPFT";
  private static final String TRACE_MASKF = "XPAFSPFF";
  private static final String TRACE_MASKD = "XPAFSPFD";

  /**
   * Each problem's failing system is compared to this with equals. While it is null no problem can
   * match, since null systems are skipped and equals(null) is false.
   */
  Object				    filterSystem	= null;
  //	 the only thing this case knows how to do is filter the problems based on a specific system
  private Problem referenceProblem;

  /**
   * This constructor sets up the look of this filter. it
   * accepts the system to match on.
   * 
   * @param filterSystem
   *            object representing the system that is failing
   */
  public FailingSystemProblemFilter(Object filterSystem) {
    Trace.trace(TRACE_MASKD, "<-> ctor");
    this.filterSystem = filterSystem;
  }

  /**
   * This constructor allows the user to instantiate this filter without passing
   * in the system
   * 
   */
  public FailingSystemProblemFilter() {
    Trace.trace(TRACE_MASKD, "<-> ctor");
    this.filterSystem = filterSystem;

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
   * 
   */
  public void filter(List theReturnList, List theProblems) {
    Trace.trace(TRACE_MASKD, "<-> filter");
    Object problemSystem = null;
    CommonProblem problem;

    Iterator problemIter = theProblems.iterator();

    while (problemIter.hasNext()) {
      // Every element must be a CommonProblem, or this cast throws ClassCastException.
      problem = (CommonProblem) problemIter.next();
      problemSystem = problem.getFailingSystem();
      Trace.trace(TRACE_MASKD, "the failing system from the problem is "
          + problemSystem);
      Trace.trace(TRACE_MASKD, "the filter system is " + filterSystem);

      // This check only traces. It has no effect on the match.
      if (problemSystem instanceof PASystem) {
        Trace.trace(TRACE_MASKD, "we got a pa system");

      }
      // The problem's system is the receiver of equals, so its class decides what counts as the
      // same system.
      if ((problemSystem != null) && problemSystem.equals(filterSystem)) {
	Trace.trace(TRACE_MASKD, "add the problem");
	theReturnList.add(problem);
      }

    }
    // theReturnList is not cleared first, so matches follow whatever it already held.
    Trace.trace(TRACE_MASKD, "returning " + theReturnList.size() + " elements");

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

  /**
   * This method sets the system we should be filtering for.
   * 
   * @param filterSystem
   *            the system being filtered against
   * 
   */
  public void setSystem(Object filterSystem) {
    this.filterSystem = filterSystem;

  }

}
