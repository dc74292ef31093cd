/*
 * Sorts the problems gathered by a ProblemMonitor into the unrelated, duplicate and related groups
 * of a VerifyException, measured against the problem being repaired. Subclasses supply the
 * relatedness, duplicate and ignorable tests. test returns normally only when the monitor reports
 * null; otherwise it always throws the filled exception, even for an empty list.
 */
package com.ibm.hwmca.xfw.service.serviceaction;

import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;
import com.ibm.hwmca.fw.service.serviceaction.ProblemMonitor;
import com.ibm.hwmca.fw.service.serviceaction.ProblemVerificationFilter;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class DefaultProblemVerificationFilter implements ProblemVerificationFilter {
	private static final String TRACE_MASKT = "XRVXDPVT";
	private static final String TRACE_MASKF = "XRVXDPVF";
	private static final String TRACE_MASKD = "XRVXDPVD";

	public void test(Problem sourceProblem,
										 ProblemMonitor problemMonitor,
										 Map userData) throws VerifyException {
		List verifyDetectedProblems = problemMonitor.getDetectedProblems();

		// The source problem must be a CommonProblem, otherwise the cast fails before any detected
		// problem is examined.
		CommonProblem sp = (CommonProblem) sourceProblem;
		if(verifyDetectedProblems != null) {
			VerifyException ve =
				new VerifyException(
								  "verify exception for problem number: " +
								  sourceProblem.getProblemNumber() +
								  ", key: " +
								  sourceProblem.getUniqueKey());

			Iterator it = verifyDetectedProblems.iterator();
			while(it.hasNext()) {
				// Each entry is the two-element problem and type pair built by the monitor.
				Object[] problemMap = (Object[]) it.next();
				Problem p = (Problem) problemMap[0];
				Boolean problemType = (Boolean) problemMap[1];

				if(!(p instanceof CommonProblem)) {
					Trace.trace(TRACE_MASKD,
											"DefaultProblemVerificationFilter.test - detected problem is not a CommonProblem - treating as an"
											+ " unrelated problem");
					ve.addUnrelatedProblem(p);
					continue;
				}

				CommonProblem vp = (CommonProblem) p;
				Trace.trace(TRACE_MASKD,
										"DefaultProblemVerificationFilter.test - checking detected problem (key: " +
										vp.getUniqueKey() + ")");
				if(isRelatedProblem(sp, vp) == true) {
					Trace.trace(TRACE_MASKD,
											"DefaultProblemVerificationFilter.test - detected problem IS related - testing for duplicate");

					// The ignorable test runs before the duplicate test, so a related problem that
					// is both ignorable and a duplicate is filed as unrelated.
					if(isIgnorableProblem(sp, vp, userData)) {
						Trace.trace(TRACE_MASKD,
												"DefaultProblemVerificationFilter.test - detected problem is an ignorable problem");
						ve.addUnrelatedProblem(vp);
					} else if(isDuplicateProblem(sp, vp)) {
						Trace.trace(TRACE_MASKD,
												"DefaultProblemVerificationFilter.test - detected problem IS a duplicate of problem being fixed");
						ve.addDuplicateProblem(vp);
					} else {
						Trace.trace(TRACE_MASKD,
												"DefaultProblemVerificationFilter.test - detected problem IS related, but is NOT a duplicate");
						// A related non-duplicate counts as related only if the monitor tagged it
						// NEW_PROBLEM; one tagged DUP_PROBLEM is filed as unrelated.
						if(problemType.equals(ProblemMonitor.DUP_PROBLEM)) {
							ve.addUnrelatedProblem(vp);
						} else {
							ve.addRelatedProblem(vp);
						}
					}
				} else {
					Trace.trace(TRACE_MASKD,
											"DefaultProblemVerificationFilter.test - detected problem is NOT related to the problem being fixed");
					ve.addUnrelatedProblem(p);
				}
			}

			// Thrown even when every detected problem was unrelated; callers read the three groups
			// from the exception.
			throw ve;
		}
	}

	//////////////////////////////////////////////////////////////////////////////
	// Interface definition
	//////////////////////////////////////////////////////////////////////////////
	protected abstract boolean isRelatedProblem(CommonProblem sourceProblem,
	    CommonProblem detectedProblem);

	protected abstract boolean isDuplicateProblem(CommonProblem sourceProblem,
	    CommonProblem detectedProblem);

	/**
	 * Consulted only for problems that isRelatedProblem accepted, and takes precedence over
	 * isDuplicateProblem.
	 */
	protected abstract boolean isIgnorableProblem(CommonProblem sourceProblem,
	    CommonProblem detectedProblem, Map userData);
}
