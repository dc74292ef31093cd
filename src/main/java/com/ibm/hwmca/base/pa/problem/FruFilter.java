package com.ibm.hwmca.base.pa.problem;

import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemFilter;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.fru.CommonPaFru;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * This class is used to filter the problems for
 * a particular Fru, and system
 * 
 */
public class FruFilter implements ProblemFilter {

  private static final String TRACE_MASKT = "XPAPNPFT";
  private static final String TRACE_MASKF = "XPAPNPFF";
  private static final String TRACE_MASKD = "XPAPNPFD";

  Object filterSystem = null;
  String Fru = null;
  Problem problem = null;

  // the only thing this case knows how to do is filter the
  // problems based on a specific FRU and system

  private Problem referenceProblem;
  
  /**
   * Sorts newest first: a larger timestamp gives -1. Comparing with > and == avoids the overflow
   * that casting a long difference to int could cause.
   */
  final static Comparator DECENDING_ORDER = new Comparator() {
    public int compare(Object o1, Object o2){
      int cmp = 0;
      Problem first = (Problem)o1;
      Problem second = (Problem)o2;
      if(first.getProblemTimeStamp() > second.getProblemTimeStamp()){
        cmp = -1;
      } else if (first.getProblemTimeStamp() == second.getProblemTimeStamp()) {
    	  cmp = 0;
      } else {
        cmp = 1;
      }
      return cmp;
    }
  };

  /**
   * This constructor sets up the look of this filter. it
   * accepts the Fru and the system to match on.
   *
   * @param filterSystem
   *            object representing the system that is failing
   */
  public FruFilter(
		      String fru, Problem problem,
		      Object filterSystem) {
    Trace.trace(TRACE_MASKD, "<-> ctor");
    this.Fru = fru;
    this.problem = problem;
    this.filterSystem = filterSystem;
  }

  /**
   * This operation will be called by the problem
   * which will pass in a List of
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
    Trace.trace(TRACE_MASKF, "looking for the last problem that contains Fru:");
    if (filterSystem != null) {
      Trace.trace(TRACE_MASKF, "                  Fru: " + Fru);
      // The constructor's problem must be non-null, since it is used here and in every comparison
      // below.
      Trace.trace(TRACE_MASKF, "current problemNumber: " + problem.getProblemNumber());
      Trace.trace(TRACE_MASKF, "            on system: " + filterSystem);
    } else {
      Trace.trace(TRACE_MASKF, "system wasn't set!!!!");
    }
    // The caller's list is cleared, so at most one problem is returned.
    theReturnList.clear();
    
    Object problemSystem = null;
    CommonProblem listProblem;
    List parts;
    // Sorting a copy leaves the caller's list in its original order.
    List copyList = new ArrayList(theProblems);
    Collections.sort(copyList,FruFilter.DECENDING_ORDER);
    Iterator problemIter = copyList.iterator();
    // The loop stops at the first match. Because the copy is newest first, that match is the most
    // recent earlier problem listing the FRU.
    while (problemIter.hasNext() && theReturnList.size()==0) {
      listProblem = (CommonProblem) problemIter.next();
      problemSystem = listProblem.getFailingSystem();
      if (problemSystem != null) {
	if (problemSystem.equals(filterSystem)) {

          //check to be sure it isn't the problem associated with passed in
          //then compare the part numbers
	  if ((problem.getProblemNumber() != listProblem.getProblemNumber()) &&
	      (problem.getProblemTimeStamp() > listProblem.getProblemTimeStamp()) && 
	      (listProblem.getProblemNumber() > 0)) {
            // Reached only for a different problem on the same system that is strictly older and
            // has a positive number. Equal timestamps are excluded.
            Trace.trace(TRACE_MASKD, "looking at problem number: " + listProblem.getProblemNumber() + " for Fru: " + Fru);
            parts = listProblem.getParts();
            if (parts != null) {
              Trace.trace(TRACE_MASKF, "parts.size() = " + parts.size());
              for (int i=0;i<parts.size();i++) {
                CommonPaFru paFru = (CommonPaFru)parts.get(i);
                Trace.trace(TRACE_MASKF, "paFru.getPartNumber[" + paFru.getPartNumber() + "]");
                // Fru is the receiver and must not be null. A part with a null part number just
                // doesn't match.
                if (Fru.equals(paFru.getPartNumber())) {
                  Trace.trace(TRACE_MASKF, "got a match");
                  theReturnList.add(listProblem);
                  break;
                }
              }
            }
	  }
	}
      }
    }
  }

  /**
   * This method sets the problem to filter against
   *
   * @param theProblem
   *            the problem to filter
   */
  public void setProblem(Problem theProblem) {
    // This is separate from the problem given to the constructor, and filter() only uses that one.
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
