package com.ibm.hwmca.base.pa.problem;

import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemFilter;
import com.ibm.hwmca.fw.pa.problem.TimeProblemFilter;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is used to filter incoming problems looking for
 * duplicates that occur in a time interval A problem within the same timeframe
 * (5 minutes by default ) on the same issues will be filtered out.
 * 
 *
 */
public class DuplicateRefcodeTimeProblemFilter implements ProblemFilter {

	private static final String TRACE_MASKT="XPABDUPT";
	private static final String TRACE_MASKF="XPABDUPF";
	private static final String TRACE_MASKD="XPABDUPD";

	// this is a reference to the original problem that we are looking to filter.
	Problem _problem=null;

	/**
	 * This constructor sets up the problem to match on.
	 * 
	 * @param problem - the original problem 
	 */
	public DuplicateRefcodeTimeProblemFilter(CommonProblem problem) {
		Trace.trace(TRACE_MASKD,"DuplicateRefcodeTimeProblemFilter.ctor");
		_problem=problem;
	}

	/**
	 * This constructor allows the user to instantiate this
	 * filter without passing in the original problem
	 *
	 */
	public DuplicateRefcodeTimeProblemFilter() {
		Trace.trace(TRACE_MASKD,"DuplicateRefcodeTimeProblemFilter.ctor");
	}
	
	/**
	 * Default window in milliseconds: 1000*60*5 = 300000, which is five minutes. It is used only
	 * when the problem's own DupTimeFrameInterval is zero or less.
	 */
	private long _interval=1000*60*5;

	/**
	 * This operation will be called by the problem which will 
	 * pass in a List of problems which this problem does not filter
	 * out.  The List will be altered
	 * to contain the first problem which matches the
	 * SRC within a predefined time period
	 * 
	 * @param duplicateProblems the list of problems that are considered duplicates.
	 * @param knownProblems the list of known problems to filter this one against.  This list 
	 * must contain only CommonProblems.
	 * 
	 */
	public void filter(List duplicateProblems, List knownProblems){
		String poolRefCode=null;

		// With no problem, or one that isn't a CommonProblem, nothing is added and
		// duplicateProblems is left as the caller passed it.
		if ((_problem!=null)  && (_problem instanceof CommonProblem)) {
			// we will put the problems that were found within the same timeframe (but not necessarily on the system
			// and not necesarily having the same ID in this list.
			List timeFilteredProblems=new ArrayList();
			TimeProblemFilter timeFilter =null;
			if ((_problem instanceof CommonProblem) && (((CommonProblem)_problem).getDupTimeFrameInterval() > 0)) {                     

				// The problem's interval is in seconds and is scaled to milliseconds here, so 120
				// becomes 120000.
				timeFilter=new TimeProblemFilter(((CommonProblem) _problem).getDupTimeFrameInterval()*1000);

			} else {
				timeFilter=new TimeProblemFilter(_interval);
			}
			// these are problems that occurred within this timeframe; now we
			// need to filter these to match on the SRC.
			timeFilter.filter(timeFilteredProblems,knownProblems);


			// The current problem's SRC must not be null, because it is the receiver of equals
			// below.
			poolRefCode =  ((CommonProblem)_problem).getSRC();
			CommonProblem knownProblem=null;


			Iterator knownIter=null;
			if (timeFilteredProblems.size() > 0) {
				// we may have a previous problem that was already reported.  So
				// we need to be sure its state is non-zero and the SRC
				// matches
				knownIter=timeFilteredProblems.iterator();
				while(knownIter.hasNext()) {

					knownProblem = (CommonProblem)knownIter.next();
					// Problems in state 0 never count as duplicates, and a known problem with a
					// null SRC simply doesn't match.
					if ((knownProblem.getProblemState() != 0) && (poolRefCode.equals(knownProblem.getSRC()))) {
						Trace.trace(TRACE_MASKD,"duplicate Problem Found: \n RefCode: " + poolRefCode );
						// we found the problem.
						duplicateProblems.add(knownProblem);
						// Only the first match, in the order the time filter returned, is added.
						break;
					}

				}
			}

		}

		// duplicateProblems is only appended to, so this count includes anything the caller had
		// already put in it.
		Trace.trace(TRACE_MASKD,"returning " + duplicateProblems.size() + " elements");
	}


	/**
	 * This method sets the problem to filter
	 * against
	 * 
	 * @param theProblem the problem to filter 
	 */
	public void setProblem(Problem theProblem) {
		_problem=theProblem;
	}


	/**
	 * This method gets the problem to filter
	 * against
	 * 
	 * @return the problem this filter is filtering against 
	 */
	public Problem getProblem() {
		return(_problem);
	}
	
	
	/**
	 * This method sets the time interval to filter
	 * against
	 * 
	 * @param interval
	 *            the timeframe this filter is filtering for
	 */
	public void setInterval(long interval){
		_interval=interval;
	}
	
	
	/**
	 * This method gets the time interval that this filter is filtering for
	 * 
	 * @return the interval this filter is filtering for
	 */
	public long getInterval(){
		return _interval;
	}

	
	
	

}
