package com.ibm.hwmca.base.pa.problem;

import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemFilter;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.util.Iterator;
import java.util.List;

/**
 * Class Description:
 * 
 * Narrows a list of problems down to those with the given problem
 * number on the given system.
 */

public class ProblemNumberFilter implements ProblemFilter {

	private static final String TRACE_MASKT = "XPAPNPFT";
	private static final String TRACE_MASKF = "XPAPNPFF";
	private static final String TRACE_MASKD = "XPAPNPFD";
	Object filterSystem = null;
	/**
	 * The constructor always replaces this default.
	 */
	int problemNumber = Integer.MIN_VALUE;

	public ProblemNumberFilter(int problemNumber, Object filterSystem) {
		Trace.trace(TRACE_MASKD, "<-> ctor");
		this.filterSystem = filterSystem;
		this.problemNumber = problemNumber;
	}

	/* (non-Javadoc)
	 * @see com.ibm.hwmca.fw.pa.problem.ProblemFilter#filter(java.util.List, java.util.List)
	 */
	public void filter(List theReturnList, List theProblems) {
		// Matches are appended to theReturnList, which is not cleared first. Every element of
		// theProblems must be a CommonProblem.
		Trace.trace(TRACE_MASKF, "<-> filter");
		Object problemSystem = null;
		Trace.trace(TRACE_MASKF, "looking for the problem that matches:");
		if (filterSystem != null) {
			Trace.trace(TRACE_MASKF, "problem number:" + problemNumber);
			Trace.trace(TRACE_MASKF, "on system     :" + filterSystem);
		} else {
			Trace.trace(TRACE_MASKF, "system wasn't set!!!!");
		}
		Iterator problemIter = theProblems.iterator();
		while (problemIter.hasNext()) {
			// check to see if the problem is for the system
			CommonProblem problem = (CommonProblem)problemIter.next();
			problemSystem = problem.getPrimaryAnalyzingConsoleSystem();
			// Problems with no analyzing console system are skipped. If filterSystem is null,
			// nothing matches, since equals with a null argument returns false.
			if (problemSystem != null) {
				if (problemSystem.equals(filterSystem)) {
					// Both the system and the problem number must match for a problem to be kept.
					if (problem.getProblemNumber() == problemNumber) {					
						// we have the right system and problem number
						Trace.trace(TRACE_MASKD, "add the problem");
						theReturnList.add(problem);
					} 
				}
			}
		}
		Trace.trace(TRACE_MASKD, "returning " + theReturnList.size() + " elements");
	}

	/**
	 * used to set the problem reference 
	 */
	public void setProblem(Problem theProblem) {
		// The reference problem is only stored here; filter does not read it.
		referenceProblem = theProblem;
	}
	/**
	 * used to get the problem reference 
	 */
	public Problem getProblem() {
		return referenceProblem;
	}

	/**
	 * the problem that we will use as a reference
	 */
	private Problem referenceProblem;
}
