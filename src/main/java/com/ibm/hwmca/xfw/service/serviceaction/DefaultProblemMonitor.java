/*
 * Collects the problems that the ProblemManager reports while the monitor is started. Each problem
 * is recorded once, tagged NEW_PROBLEM if it first came through the vetoable open event or
 * DUP_PROBLEM if it came through the inventory property event. start registers both listeners and
 * drops old results only when not already running. stop unregisters the listeners but keeps what
 * was gathered, so getDetectedProblems still returns it. Before recording, each event is offered
 * to every selected FRU in the user data that is a VetoableChangeListener, and a veto from any of
 * them drops the problem. Events whose problem is not a CommonProblem are ignored.
 */
package com.ibm.hwmca.xfw.service.serviceaction;

import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.service.managedsystem.fru.Fru;
import com.ibm.hwmca.fw.service.serviceaction.ProblemMonitor;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.hwmca.xfw.service.PETrace;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DefaultProblemMonitor implements ProblemMonitor, VetoableChangeListener, PropertyChangeListener {
	private static final String TRACE_MASKT = "XRVXDPMT";
	private static final String TRACE_MASKF = "XRVXDPMF";
	private static final String TRACE_MASKD = "XRVXDPMD"; // for exception
	// tracing

	private boolean running = false;
	/**
	 * problems holds the recorded problems for duplicate checks by equals. problemsByType holds
	 * parallel two-element arrays of problem and type, in arrival order. Both are null until the
	 * first problem is recorded, and again after clear.
	 */
	private List problems = null;
	private List problemsByType = null;
	/**
	 * Set by init and read for SELECTED_FRUS and tracing; while it is null, testEvent lets every
	 * event through.
	 */
	private Map userData = null;

	public DefaultProblemMonitor() {

		Trace.trace(TRACE_MASKT, "<>DefaultProblemMonitor ctor");
	}

	/**
	 * After clear, getDetectedProblems returns null until a new problem is recorded.
	 */
	public synchronized void clear() {
		problems = null;
		problemsByType = null;
	}

	// init
	public void init(Map map) {
		userData = map;
	};

	// start
	public synchronized void start() {
		Trace.trace(TRACE_MASKT, "->DefaultProblemMonitor.start()");
		PETrace.petrace(userData, "DefaultProblemMonitor.start");
		try {
			// A repeated start while running keeps the problems already gathered rather than
			// discarding them.
			if (!running)
				clear();

			ProblemManager pm = ProblemManager.getProblemManager();
			pm.addVetoableChangeListener("ProblemOpenProperty", this);
			pm.addPropertyChangeListener("ProblemInventoryProperty", this);
			// Set only after both registrations succeed; an exception is traced and leaves the
			// previous flag unchanged.
			running = true;
		} catch (Exception e) {
			Trace.trace(TRACE_MASKD, "<-! DefaultProblemMonitor.start - exception caught and ignored: " + e);
			Trace.trace(TRACE_MASKD, e);
		}
	}

	// isStarted
	public synchronized boolean isStarted() {
		return running;
	}

	// getDetectedProblems
	public synchronized List getDetectedProblems() {
		// The unmodifiable view wraps the live list, so problems recorded later show up in it;
		// null means nothing was recorded since start or clear.
		return (problemsByType == null) ? null : Collections.unmodifiableList(problemsByType);
	}

	// stop
	public synchronized void stop() {
		Trace.trace(TRACE_MASKT, "<>DefaultProblemMonitor.stop");
		PETrace.petrace(userData, "DefaultProblemMonitor.stop");
		try {
			ProblemManager pm = ProblemManager.getProblemManager();
			pm.removeVetoableChangeListener("ProblemOpenProperty", this);
			pm.removePropertyChangeListener("ProblemInventoryProperty", this);
			// The lists are left intact, so results remain readable after stop.
			running = false;
		} catch (Exception e) {
			Trace.trace(TRACE_MASKD, "<-! DefaultProblemMonitor.stop - exception caught and ignored: " + e);
			Trace.trace(TRACE_MASKD, e);
		}
	}

	public synchronized void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
		// The problem may arrive in either the old or the new value; the old value wins when both
		// are set.
		Problem p = (Problem) evt.getOldValue();
		if (p == null)
			p = (Problem) evt.getNewValue();

		if (p != null && p instanceof CommonProblem) {
			CommonProblem cp = (CommonProblem)(p);
			Trace.trace(TRACE_MASKF, "->DefaultProblemMonitor.vetoableChange() problem detected - refcode=" + cp.getRefcode());
			PETrace.petrace(userData, "DefaultProblemMonitor.vetoableChange() problem detected - refcode=" + cp.getRefcode());
			// regardless of what's asked for incoming event, we
			// set the problem to not call home in reality
			cp.setCallHome(false);

			// test the incoming event for additional vetos by calling listeners
			try {
				testEvent(evt);
			} catch (PropertyVetoException pve) {
				Trace.trace(TRACE_MASKF, "<- DefaultProblemMonitor.vetoableChange() vetoed - not adding this problem to list");
				PETrace.petrace(userData, "DefaultProblemMonitor.vetoableChange() vetoed - not adding this problem to list");
				// Rethrowing passes the veto back to the source of the vetoable event. Call-home
				// has already been switched off even for a vetoed problem.
				throw pve;
			}

			// Both lists are created together so that they stay parallel.
			if (problems == null) {
				problems = new LinkedList();
				problemsByType = new LinkedList();
			}
			
			// A problem seen earlier keeps its first tag; for example, an inventory event after
			// the open event for the same problem leaves it as NEW_PROBLEM.
			if (!problems.contains(p)) {
				Trace.trace(TRACE_MASKF, "DefaultProblemMonitor.vetoableChange() adding problem to list");
				PETrace.petrace(userData, "DefaultProblemMonitor.vetoableChange() adding problem to list");
				problemsByType.add(new Object[] {p, NEW_PROBLEM});
				problems.add(p);
			} else {
				Trace.trace(TRACE_MASKF, "DefaultProblemMonitor.vetoableChange() skipping problem  - already in list");
				PETrace.petrace(userData, "DefaultProblemMonitor.vetoableChange() skipping problem  - already in list");
			}
			Trace.trace(TRACE_MASKF, "<- DefaultProblemMonitor.vetoableChange()");
		}
	}

	/**
	 * Mirrors vetoableChange, but a veto here only drops the problem instead of propagating, the
	 * call-home setting is left alone, and the problem is tagged DUP_PROBLEM.
	 */
	public synchronized void propertyChange(PropertyChangeEvent evt) {
		Problem p = (Problem) evt.getOldValue();
		if (p == null)
			p = (Problem) evt.getNewValue();

		if (p != null && p instanceof CommonProblem) {
			CommonProblem cp = (CommonProblem)(p);
			Trace.trace(TRACE_MASKF, "->DefaultProblemMonitor.propertyChange() problem detected - refcode=" + cp.getRefcode());
			PETrace.petrace(userData, "DefaultProblemMonitor.propertyChange() problem detected - refcode=" + cp.getRefcode());
			// test the incoming event quietly by calling listeners
			// -- if one of them vetoes, the problem is skipped,
			// otherwise it is recorded as a DUP_PROBLEM.
			try {
				testEvent(evt);
			} catch (PropertyVetoException pve) {
				Trace.trace(TRACE_MASKF, "<-DefaultProblemMonitor.propertyChange() vetoed - not adding this problem to list");
				PETrace.petrace(userData, "DefaultProblemMonitor.propertyChange() vetoed - not adding this problem to list");
				return;
			}

			if (problems == null) {
				problems = new LinkedList();
				problemsByType = new LinkedList();
			}
			if (!problems.contains(p)) {
				Trace.trace(TRACE_MASKF, "DefaultProblemMonitor.propertyChange() adding problem to list");
				PETrace.petrace(userData, "DefaultProblemMonitor.propertyChange() adding problem to list");
				problemsByType.add(new Object[] {p, DUP_PROBLEM});
				problems.add(p);
			} else {
				Trace.trace(TRACE_MASKF, "DefaultProblemMonitor.propertyChange() skipping problem  - already in list");
				PETrace.petrace(userData, "DefaultProblemMonitor.propertyChange() skipping problem  - already in list");
			}
			Trace.trace(TRACE_MASKF, "<- DefaultProblemMonitor.propertyChange()");
		}
	}

	/**
	 * FRUs are consulted in list order, and the first veto stops the loop and propagates, so later
	 * FRUs never see the event. Items that are not VetoableChangeListeners are skipped.
	 */
	protected void testEvent(PropertyChangeEvent evt) throws PropertyVetoException {
		if (userData != null) {
			List selectedFrus = (List) userData.get("SELECTED_FRUS");
			if (selectedFrus != null) {
				Iterator sfit = selectedFrus.iterator();
				while (sfit.hasNext()) {
					Object o = sfit.next();
					if (o instanceof VetoableChangeListener) {
						// Any item that implements VetoableChangeListener is also cast to Fru to
						// read its LOCATION property, so it must be a Fru.
						String fruLoc = ((String)(((Fru)(o)).getProperties().get("LOCATION")));
						Trace.trace(TRACE_MASKF,
									"DefaultProblemMonitor.testEvent() FRU at location[" +
									        fruLoc + "] is a VetoableChangeListener...calling vetoableChange()");
						PETrace.petrace(userData, "DefaultProblemMonitor.testEvent() FRU at location[" + fruLoc + "] is a VetoableChangeListener...calling vetoableChange()");
						try {
							((VetoableChangeListener) o).vetoableChange(evt);
							Trace.trace(TRACE_MASKF, "DefaultProblemMonitor.testEvent() PropertyVetoException NOT thrown from FRU class");
							PETrace.petrace(userData, "DefaultProblemMonitor.testEvent() PropertyVetoException NOT thrown from FRU class");
						} catch(PropertyVetoException pve) {
							Trace.trace(TRACE_MASKF, "DefaultProblemMonitor.testEvent() PropertyVetoException thrown from FRU class");
							Trace.trace(TRACE_MASKF, "DefaultProblemMonitor.testEvent() exception: " + pve);
							Trace.trace(TRACE_MASKF,pve);
							PETrace.petrace(userData, "DefaultProblemMonitor.testEvent() PropertyVetoException thrown from FRU class");
							throw pve; // veto the event
						}
					}
				}
			}
		}
	}	
}
