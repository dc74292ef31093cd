package com.ibm.hwmca.p.pa.ar;

import com.ibm.hwmca.base.pa.ar.CommonSystemAnalysisRoutine;
import com.ibm.hwmca.fw.pa.ProblemAnalysisManager;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEvent;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventListener;
import com.ibm.hwmca.fw.pa.incident.IncidentPool;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;
import com.ibm.hwmca.xfw.pa.incident.CommonServiceIncident;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DistributedSystemAnalysisRoutine 
extends CommonSystemAnalysisRoutine
implements ProblemAnalysisEventListener {

	private static final String TRACE_MASKT = "PPADSART";
	private static final String TRACE_MASKF = "PPADSARF";
	private static final String TRACE_MASKD = "PPADSARD";
	
	public DistributedSystemAnalysisRoutine() {
		Trace.trace(TRACE_MASKD, getClass().getName() + "<-> ctor");
	}

	
	public void analyze(ProblemAnalysisEvent paEvent) {
		Trace.trace(TRACE_MASKT, getClass().getName() + 
				"--> analyze()");
		
		// The event must be a CommonServiceAREvent; any other ProblemAnalysisEvent throws
		// ClassCastException here.
		CommonServiceAREvent ourEvent = (CommonServiceAREvent) paEvent; 
		
		// Determine which pool of incidents to analyze.
		String poolId = ourEvent.getIncidentPoolId();
		IncidentPool thePool = getAnalyzingIncidentPool(poolId);
		if (thePool == null) {
			Trace.trace(TRACE_MASKT, "<-- analyze(): no pool to analyze");
			return;
		}
		// An empty pool is left untouched. A single incident only gets its files associated.
		// Neither case clears the pool or builds associate chains.
		if (thePool.size() == 0) {
			Trace.trace(TRACE_MASKD, "no incidents in the pool");
		} else if(thePool.size() == 1) {
			// we should go on and associate the files with the
			// problem
			Trace.trace(TRACE_MASKD, "only one incident in the pool");
			// this should be safe to cast because all the problems with 
			// the pool will be CommonServiceIncidents
			CommonServiceIncident topInc = (CommonServiceIncident) thePool.iterator().next();
			Trace.trace(TRACE_MASKD,
				"top (priority=" + 
				topInc.getPriority() +
				",refcode=" +
				topInc.getProblem().getRefcode() +
				")");
			// The single incident goes through the same associateFiles call that each time frame
			// gets below.
			List sortedList = new ArrayList(1);
			sortedList.add(topInc);
			
			// this same associate files is called below for pools with more than
			// one in the pool
			associateFiles(sortedList);
		} else {
			
			// sort by time; priority is only compared among incidents of the same system and time frame
			List sortedList = sortPoolOnTimePool(thePool);
			
			// The pool is emptied here and refilled below with the incidents that are not
			// PI problems and the incidents associateProblems returns, so dropped incidents leave the pool.
			thePool.clear();
			Iterator spI = sortedList.iterator();
			while(spI.hasNext()) {
				CommonServiceIncident spInc = (CommonServiceIncident) spI.next();
				if(!(spInc.getProblem() instanceof PIProblem)) {
					thePool.add(spInc);
				}
			}
			
			Trace.trace(TRACE_MASKD, "the pool is " + thePool.size());
			// bin the incident pool
			HashMap systemNtimes = correlateIncidentPool(sortedList);
			// for each system name in the hashmap
			Set sysKeys = systemNtimes.keySet();
			if(sysKeys == null) {
				Trace.trace(TRACE_MASKD, "how can this be no system keys? ");
				Trace.trace(TRACE_MASKD, "return <-- analyze ");
				return;
			}
			Iterator skI = sysKeys.iterator();
			while(skI.hasNext()) {
				String key = (String) skI.next();
				Trace.trace(TRACE_MASKD, "operating with system " + key);
				// for each system name in the next hashmap full of arraylist timeframe
				HashMap timeNincidents = (HashMap) systemNtimes.get(key);
				if(timeNincidents == null) {
					Trace.trace(TRACE_MASKD, "how can this be no times and incidents?? for " + key);
					continue;
				}
				Set tniKeys = timeNincidents.keySet();
				if(tniKeys == null) {
					Trace.trace(TRACE_MASKD, "how can this be no key in our time n incidents?? for " + key);
					continue;
				}
				Iterator tniI = tniKeys.iterator();
				while(tniI.hasNext()) {
					String timeKey = (String) tniI.next();
					
					ArrayList timedIncidents = (ArrayList) timeNincidents.get(timeKey);
					Trace.trace(TRACE_MASKD, key + " timeFrame has of " + timeKey + " has " + timedIncidents.size() + " incidents ");
					 
					Iterator tiI = timedIncidents.iterator();
					while(tiI.hasNext()) {
						CommonServiceIncident csi = (CommonServiceIncident) tiI.next();
						PIProblem thisProblem = (PIProblem) csi.getProblem();
						Trace.trace(TRACE_MASKD, key + " incident RefCode " + thisProblem.getRefcode() + " has  a time of " + new Date(thisProblem.getLastReportedTimestamp()));
					}
					
					// Each frame is put in its natural order before swapTop. associateFiles and
					// associateProblems then see the same first element, which associateProblems
					// treats as the top incident.
					Collections.sort(timedIncidents);
					swapTop(timedIncidents);
					associateFiles(timedIncidents);
					Trace.trace(TRACE_MASKD, "pre association timedIncidents.size = " + timedIncidents.size());
					ArrayList finalList = associateProblems(timedIncidents);
					Trace.trace(TRACE_MASKD, "post association finalList.size = " + finalList.size());
					// put the remaining incidents back in the pool
				    Iterator fiI = finalList.iterator();
					while(fiI.hasNext()) {
						CommonServiceIncident csi = (CommonServiceIncident) fiI.next();
						PIProblem thisProblem = (PIProblem) csi.getProblem();
						Trace.trace(TRACE_MASKD, key + " add the back to pool incident RefCode " + thisProblem.getRefcode() + " has  a time of " + new Date(thisProblem.getLastReportedTimestamp()));
						thePool.add(csi);
					}
				}	
			}
		}
		Trace.trace(TRACE_MASKD, "<-- analyze()");
	}
	
	 
	
	/**
	 * Orders the incidents by ascending last reported timestamp with an in-place exchange sort.
	 * Equal timestamps keep no guaranteed relative order. The pool is only read, not changed.
	 */
	private List sortPoolOnTimePool(IncidentPool pool) {
		ArrayList returnList = new ArrayList();
		
		// pull the incidents from the pool for sorting
		Iterator pi = pool.iterator();
		while(pi.hasNext()) {
			returnList.add(pi.next());
		}	
		// now sort the list
		for(int i=0; i < returnList.size();i++) {
			CommonServiceIncident csiI = (CommonServiceIncident) returnList.get(i);
			// starting from i+1 looping to the end of the list, move any
			// earlier timestamp into position i
			for(int y=(i+1); y < returnList.size();y++) {
				CommonServiceIncident csiY = (CommonServiceIncident) returnList.get(y);
				if(csiY.getProblem().getLastReportedTimestamp() < csiI.getProblem().getLastReportedTimestamp()) {
					CommonServiceIncident csiHolder = (CommonServiceIncident) returnList.get(i);
					returnList.set(i, csiY);
					returnList.set(y, csiHolder);
					csiI = csiY;
				}
			}
		}
		
		// return the sorted arraylist
		return returnList;
	}
	
	/**
	 * Groups incidents first by failing system MTMS, then into time frames. The result maps MTMS
	 * to a map from frame start timestamp, as a decimal string, to the incidents in that frame.
	 * Within a system the input order is kept, so ascending input makes each frame key the
	 * earliest timestamp in its frame.
	 */
	public HashMap correlateIncidentPool(List ip) {
		
		ArrayList outterArray = new ArrayList();
		HashMap fSysNincidentList = new HashMap();
		
		// put all of the refcodes on their own System arrays
		Iterator ipI = ip.iterator();
		
		while(ipI.hasNext()) {
			
			// take the next base instance of a CommonServiceIncident
			CommonServiceIncident csi = (CommonServiceIncident) ipI.next();
			
			CommonProblem cp = csi.getProblem();		
			
			if(!(cp instanceof PIProblem)) {
				Trace.trace(TRACE_MASKD, "this is not an instance piproblem quit now ");
				continue;
			}
			// down cast this common problem into its PI Specific Problem
			PIProblem pip =	(PIProblem) csi.getProblem();		
					
			// you can get the failing system name now, if its in the array already add csi
			Trace.trace(TRACE_MASKD, "operate on this failingSystem " + pip.getFailingSystem().getMTMS());
				
			// if the arrayList with the key of the failingSystem is there add it if not create it
			if(fSysNincidentList.containsKey(pip.getFailingSystem().getMTMS())) {
				Trace.trace(TRACE_MASKD, "failingSystem was in our add the system and the incident");
				((ArrayList)fSysNincidentList.get(pip.getFailingSystem().getMTMS())).add(csi);
			} else {	
				Trace.trace(TRACE_MASKD, "failingSystem was not in our add the incident to the new arraylist in the map");
				ArrayList thisArrayList = new ArrayList();
				thisArrayList.add(csi);
				fSysNincidentList.put(pip.getFailingSystem().getMTMS(), (thisArrayList));
			}
		}
		
		Set keys = fSysNincidentList.keySet();
		Iterator kI = keys.iterator();
		
		
		HashMap fsysNtime = new HashMap();
		
		int counter = 0;
		while(kI.hasNext()) {
			String sysName = (String) kI.next();	
			ArrayList incidentsForSystem = (ArrayList) fSysNincidentList.get(sysName);
			Trace.trace(TRACE_MASKD, "system name: ");
			Iterator ifsI = incidentsForSystem.iterator();
			while(ifsI.hasNext()) {
				CommonServiceIncident csi = (CommonServiceIncident) ifsI.next();
				PIProblem pip = (PIProblem) csi.getProblem();	
				Trace.trace(TRACE_MASKD,"             problem: timestamp= " + pip.getLastReportedTimestamp() + " as a date " + new Date(pip.getLastReportedTimestamp()));	
			}
			
		}
		
		kI = keys.iterator();
		// now we need to bin the arrays of systems by time stamps which are within a reasonable time period with in one another

		
		while(kI.hasNext()) {
			ArrayList incidentsForSystem = (ArrayList) fSysNincidentList.get(kI.next());
			Iterator ifsI = incidentsForSystem.iterator();
			while(ifsI.hasNext()) {
				CommonServiceIncident csi = (CommonServiceIncident) ifsI.next();
				PIProblem pip = (PIProblem) csi.getProblem();	
				//Map Syst / Time
				placeInSysTimeMap(fsysNtime, csi);	
					Trace.trace(TRACE_MASKD,  "done with this incident ");	
			}
		}	
		return fsysNtime;
	}			
	
	/**
	 * An incident joins the first frame, in map iteration order, that starts at most 5000 ms
	 * before it. Otherwise it starts a new frame keyed by its own timestamp. For example, with a
	 * frame at 1000, timestamps 1000 and 6000 join it, while 6001 starts a new frame at 6001.
	 */
	private void placeInSysTimeMap(HashMap fsysNtime, CommonServiceIncident csi) {
		
		
		PIProblem pip = (PIProblem) csi.getProblem();	
	
		PASystem system = pip.getFailingSystem();
		
		
		if(!fsysNtime.containsKey(system.getMTMS())) {
			Trace.trace(TRACE_MASKD,  "placeInSysTimeMap the system was not in map add new with new base time");
			// create a new Map with a new time, and place that csi into that timemap
			HashMap timeNincident = new HashMap();
			ArrayList thisArrayList = new ArrayList();
			thisArrayList.add(csi);
			timeNincident.put(Long.toString(csi.getProblem().getLastReportedTimestamp()), thisArrayList );
			fsysNtime.put(system.getMTMS(), timeNincident);
		} else {
			Trace.trace(TRACE_MASKD,  "system existed in our timestamp now check current incident against times in that map");
			// okay so we have the system, 
			CommonProblem cp = csi.getProblem();
			HashMap systemTS = (HashMap) fsysNtime.get(system.getMTMS());
			// check the current timestamp against.
			Set times = systemTS.keySet();
			Iterator tI = times.iterator();
			
			boolean found = false;
			
			String keyFound = null;
			
			Calendar myCalendar = Calendar.getInstance();
			myCalendar.setTimeInMillis(cp.getLastReportedTimestamp());
			Trace.trace(TRACE_MASKD,  "current problem date is " + myCalendar.getTime());
			Trace.trace(TRACE_MASKD,  "current problem timeinmillis is " + myCalendar.getTimeInMillis());
			Trace.trace(TRACE_MASKD, "now loop through the saved times ");
			
			long currentEventTS = cp.getLastReportedTimestamp(); 
			while(tI.hasNext() && keyFound == null) { 
				String keyHolder = (String) tI.next();
				long savedTS = Long.parseLong(keyHolder);
				myCalendar.setTimeInMillis(savedTS);
				Trace.trace(TRACE_MASKD,  "saved time " + myCalendar.getTime());
				Trace.trace(TRACE_MASKD,  "saved time in millis " + myCalendar.getTimeInMillis());
				// the incident belongs to a time frame that started at most 5 seconds before it
				long diff = 0;
				// Both bounds are inclusive. An incident earlier than a frame's start never joins
				// that frame, which is why incidents must arrive in ascending time.
				if(currentEventTS >= savedTS && currentEventTS <= (savedTS + 5000)) {
					Trace.trace(TRACE_MASKD, "this is with in our time window  " );
					keyFound = keyHolder;
				}
			}
			// if a matching time frame was found add it to that list, otherwise create a new time frame
			if(keyFound!=null) {
				Trace.trace(TRACE_MASKD, " time window was found add incident to list");
				((ArrayList) systemTS.get(keyFound)).add(csi);
			} else {
				Trace.trace(TRACE_MASKD, " time window was not found create new list and time frame");
				// this is a new timeframe
				ArrayList newArrayList = new ArrayList();
				newArrayList.add(csi);
				// Frame keys are Long.toString of the timestamp and are read back with
				// Long.parseLong above, so they must stay plain decimal strings.
				systemTS.put(Long.toString(cp.getLastReportedTimestamp()), newArrayList);
			} 
		}
	
	}

	/**
	 * Checks for the special SRN A25-001, an interconnect problem
	 * (cable A or B) whose origin is very difficult to determine, so the
	 * derivative problem should be shown as well as the suspect item.
	 * 
 	 * @param problem the problem to check
	 * @return true if the problem has refcode A25-001
	 */
	private boolean isSpecialSrn(PIProblem problem) {
		if (problem.getRefcode().equals("A25-001")) {
			return true;
		}
		
		return false;
	}

	/**
	 * We handle all problem types here
	 */
	public boolean isTypeSupported(String type) {
		return true;
	}

	/**
	 * Returns an array of eight unset type entries.
	 */
	public String[] typesSupported() {
		return new String[8];
	}
	
	public static void main(String[] args) {
	}

	// takes a list and creates an associate chain
	// main associate placing code
	protected ArrayList associateProblems(List timedIncidents) {
		
		// the first incident in the list is the top incident
		CommonServiceIncident topIncident = (CommonServiceIncident) timedIncidents.get(0);

		// get its CommonProblem for the next round of operations 
		CommonProblem topProblem = topIncident.getProblem();
		
		// timedIncidents must hold at least one incident, since get(0) and the first next() throw
		// on an empty list. The returned list always starts with the top incident, followed by
		// special-refcode and associate incidents in input order. The others are dropped, and only
		// their primary data events survive as secondary events of the top problem.
		ArrayList finalList = new ArrayList();
		
		Trace.trace(TRACE_MASKD, "finalList.size = " + 
			finalList.size());
		
		Iterator sortedIter = timedIncidents.iterator();
		// skip the top incident
		sortedIter.next();
		CommonServiceIncident associateIncident = null;
		boolean isAssociate = false;
		
		
		// add the top incident to the finalList 
		finalList.add(topIncident);
		// keep the associates and special refcodes in the finalList, drop the others
		while(sortedIter.hasNext()) {
			associateIncident = (CommonServiceIncident) sortedIter.next();
			isAssociate = topIncident.isAssociate(associateIncident);
			
			// When there is no ProblemAnalysisManager, no refcode counts as special.
			ProblemAnalysisManager pam = ProblemAnalysisManager.getProblemAnalysisManager();
			Iterator srcI = null;
			boolean specialRefcode = false;
			
			if(pam!=null) {
				srcI = pam.getSpecialRefcodes().iterator();	
				while(srcI.hasNext()) {
					if(((String)srcI.next()).equals(((PIProblem)associateIncident.getProblem()).getRefcode())) {
						Trace.trace(TRACE_MASKD, "specialRefcode  = true");
						specialRefcode = true;
					}
				}
			}
			
			// A special refcode is kept before association is checked, so it is never linked to
			// the top problem, even when it is an associate.
			if(specialRefcode) {
				finalList.add(associateIncident);
				Trace.trace(TRACE_MASKD, "special srn case keep it in the pool");
				continue;
			} else {
				if(isAssociate) {
					// we need to add the entries to the associate lists here.
					topProblem.getAssociates().add(associateIncident.getProblem().getUniqueKey());
					associateIncident.getProblem().setAssociateOf(topProblem.getUniqueKey());
					associateIncident.getProblem().addAssociatedFile(topProblem.getAssociatedFileList());
					
					finalList.add(associateIncident);
					Trace.trace(TRACE_MASKD, "this was an assoctiate add it to the finalList = " + 
						timedIncidents.size());
				} else {
					Trace.trace(TRACE_MASKD,
						"don't add non-associate problem (priority=" + 
						associateIncident.getPriority() +
						",refcode=" +
						associateIncident.getProblem().getRefcode() +
						")");
					// add p-event to p problem 
					topProblem.addSecondaryDataEvent(associateIncident.getProblem().getPrimaryDataEvent());
				}
			}		
		}
		Trace.trace(TRACE_MASKD, "finalList.size = " + finalList.size());
		return finalList;		
	}
}
