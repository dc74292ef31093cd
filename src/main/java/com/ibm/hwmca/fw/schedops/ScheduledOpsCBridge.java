package com.ibm.hwmca.fw.schedops;

import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Static entry points meant for C/C++ callers. Every failure is traced and swallowed, never
 * thrown.
 */
public class ScheduledOpsCBridge {
	private static final String TRACE_MASKT = "XTIMBRGT";
	private static final String TRACE_MASKF = "XTIMBRGF";
	private static final String TRACE_MASKD = "XTIMBRGD";
	
	/**
	 * Looked up once, when the class is initialised.
	 */
	private static final HMC hmc = HMC.getHMC();
	
	/**
	 * Searches the <em>Scheduler</em> for all <em>ScheduledOperation</em> instances which are scheduled against
	 * the given <em>Schedulable</em> object, and removes them.
	 * 
	 * <p>
	 * Use <code>getScheduledOperations(Schedulable)</code> if you need to retrieve a reference
	 * to the <em>ScheduledOperation</em> instances prior to removing them.
	 * 
	 * @param schedulable
	 * 		The object whose scheduled operations are to be removed
	 * 	
	 * @see #getScheduledOperations(Schedulable)
	 */
	public static void removeScheduledOperations(Schedulable schedulable) {
		Trace.trace(TRACE_MASKT, "-> ScheduledOperationsCBridge.removeScheduledOperations("
				+ schedulable + ")");
		try {
			Scheduler hmcScheduler = hmc.getScheduler();
			if (hmcScheduler != null) {
				// Requires the scheduler to return an ArrayList. Any other list type fails the
				// cast, and nothing is removed.
				ArrayList schedopsList = (ArrayList) hmcScheduler
						.getScheduledOperations(hmc, schedulable);
				Iterator iter = schedopsList.iterator();
				// Operations are removed one at a time. An exception stops the rest, but those
				// already removed stay removed.
				while (iter.hasNext()) {
					ScheduledOperation sched = (ScheduledOperation) iter.next();
					hmcScheduler.removeScheduledOperation(sched);
				}
			} else {
				Trace.trace(TRACE_MASKF, "ScheduledOperationsCBridge"
						+ ".removeScheduledOperations(): " +
						"hmcScheduler == null");
			}
		} catch (Exception exc) {
			Trace.trace(TRACE_MASKF, exc);
		}
		Trace.trace(TRACE_MASKT, "<- ScheduledOperationsCBridge"
				+ ".removeScheduledOperations()");
		return;
	}

	/**
	 * Deliver the scheduled operations of the given Schedulable from within
	 * C/C++ code.
	 * 
	 * @param scheduable
	 * @return ScheduledOperation[] The ScheduledOperations of the given
	 *         <em>Schedulable</em>, or null if there is no scheduler or an
	 *         error occurs.
	 */
		public  static ScheduledOperation[] getScheduledOperations
			(Schedulable scheduable) {
			Trace.trace(TRACE_MASKT, "-> ScheduledOperationsCBridge"
					+ ".getScheduledOperations(" + scheduable + ")");
	
			// The result stays null when there is no scheduler or a call fails. An empty array
			// means that none are scheduled.
			ScheduledOperation[] result = null;
	
			try {
				Scheduler hmcScheduler = hmc.getScheduler();
				if (hmcScheduler != null) {
					ArrayList schedopsList = (ArrayList) hmcScheduler
							.getScheduledOperations(hmc, scheduable);
					Trace.trace(TRACE_MASKF, "ScheduledOperationsCBridge" +
							".getScheduledOperations(): schedopsList.size() = " +
							schedopsList.size());
					Object[] objects = schedopsList.toArray();
					result = new ScheduledOperation[objects.length];
					for (int i = 0; i < objects.length; i++) {
						result[i] = (ScheduledOperation) objects[i];
					}
					Trace.trace(TRACE_MASKF, "ScheduledOperationsCBridge" +
							".getScheduledOperations(): result.length = " +
							result.length);
				} else {
					Trace.trace(TRACE_MASKF, "ScheduledOperationsCBridge"
							+ ".getScheduledOperations(): " +
							"hmcScheduler == null");
				}
			} catch (Exception exc) {
				Trace.trace(TRACE_MASKF, exc);
			}
			Trace.trace(TRACE_MASKT, "<- ScheduledOperationsCBridge"
					+ ".getScheduledOperations()");
			return result;
		}
	}
