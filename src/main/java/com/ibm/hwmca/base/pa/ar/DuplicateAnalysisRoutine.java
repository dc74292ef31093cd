package com.ibm.hwmca.base.pa.ar;

import com.ibm.hwmca.base.pa.event.DuplicateAnalysisCompleteEvent;
import com.ibm.hwmca.base.pa.event.SystemAnalysisCompleteEvent;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEvent;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventListener;
import com.ibm.hwmca.fw.pa.incident.IncidentPool;
import com.ibm.hwmca.fw.pa.persist.PersistenceNotInitializedException;
import com.ibm.hwmca.fw.pa.persist.ProblemPersistenceException;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemFilter;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.pa.problem.ProblemNotRegisteredException;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.service.system.util.ServiceInterfaces;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.ar.CommonServiceAnalysisRoutine;
import com.ibm.hwmca.xfw.pa.event.CommonDataEvent;
import com.ibm.hwmca.xfw.pa.incident.CommonServiceIncident;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Checks each problem in the analyzed pool for being a duplicate of a known problem, or of one
 * before it in the pool. If so, the problem is recorded as a duplicate on that problem.  A
 * DuplicateAnalysisCompleteEvent is posted when done.
 */
public class DuplicateAnalysisRoutine extends CommonServiceAnalysisRoutine implements ProblemAnalysisEventListener
{
	private static final String TRACE_MASKT = "XPADPART";
	private static final String TRACE_MASKF = "XPADPARF";
	private static final String TRACE_MASKD = "XPADPARD";

	public DuplicateAnalysisRoutine()
	{
		Trace.trace(TRACE_MASKD, "<-> ctor");
	}

	
	public void analyze(ProblemAnalysisEvent event) {
		Trace.trace(TRACE_MASKF, "--> DuplicateAnalysisRoutine.analyze() v1.0");

		SystemAnalysisCompleteEvent ourEvent = (SystemAnalysisCompleteEvent) event;
		PASystem system = ourEvent.getSystem();

		String poolId = ourEvent.getIncidentPoolId();

		ProblemManager thePM = null;
		try { 
			thePM = ProblemManager.getProblemManager();
		} catch (ProblemPersistenceException e) {		
			Trace.trace(TRACE_MASKD, "Got an exception. Who cares!!!!");
		} catch (PersistenceNotInitializedException e) {
		}

		IncidentPool thePool = getAnalyzingIncidentPool(poolId);
		// With no pool, the method returns without posting a DuplicateAnalysisCompleteEvent.
		if (thePool == null) {
			Trace.trace(TRACE_MASKT, "<-- analyze(): no pool to analyze");
			return;
		}

		// loop through the pending problems in the pool and check that against all the known problems
		Trace.trace(TRACE_MASKD,"loop through the problems we have in the pool");
		List knownProblems	= (thePM != null) ? thePM.getAllProblems() : new ArrayList();		
    	CommonServiceIncident workIncident = null;
		CommonDataEvent cde = null;
		List<Problem> dpbInUuids = new ArrayList();
		List<Problem> tempDuplicateProblems = new ArrayList();	
		List<Problem> otherProblems = new ArrayList();
		int dupCount = 0;
		
		String poolMachineModel = null;
		String poolMachineSerial = null;
		String poolMachineType = null;
		String poolRefCode = null;
		boolean dupProblem = false;
		
		//step 1 - get each problem in the pool.
		Iterator poolIterator = thePool.iterator();	
		while(poolIterator.hasNext())
		{
			workIncident = (CommonServiceIncident) poolIterator.next();  
			CommonProblem poolProblem = workIncident.getProblem();
			  	
			Trace.trace(TRACE_MASKF,"working with problem uuid of "+poolProblem.getUniqueKey());
			//step 2 - get duplicate filter
			ProblemFilter dupFilter = null;
			// The filter is looked up for each problem's own failing system. If the lookup throws
			// or finds no filter, that problem is not checked and stays open.
			try {
				dupFilter = (ProblemFilter)ServiceInterfaces.getFactory(poolProblem.getFailingSystem(), "DupFilter");    					
			} catch (Exception e) {
				Trace.trace(TRACE_MASKF,"got an exception");
				Trace.trace(TRACE_MASKF,e);
				continue;
			}  			
			if (dupFilter == null)
			{
				continue;
			}
			Trace.trace(TRACE_MASKF,"got a dup filter to use");   			

			//step 3 - dup filter
			dupFilter.setProblem(poolProblem);
			// The filter writes the matches of this problem into tempDuplicateProblems, and dupCount
			// is taken from that list's size.
			tempDuplicateProblems.clear();
			dupFilter.filter(tempDuplicateProblems, knownProblems);
			// a problem of the pool with the reference code of one before it in the pool (not yet
			// opened) is a duplicate of that one
			for (Iterator o = otherProblems.iterator(); o.hasNext() && tempDuplicateProblems.isEmpty();) {
				Problem other = (Problem) o.next();
				if (poolProblem.getSRC().equals(((CommonProblem) other).getSRC())) {
					tempDuplicateProblems.add(other);
				}
			}
			dupCount = tempDuplicateProblems.size();   

			if (dupCount > 0) {
				Trace.trace(TRACE_MASKD,"the problem is a duplicate of an exsisting one.");								
				Trace.trace(TRACE_MASKD,"number="+
									tempDuplicateProblems.get(0).getProblemNumber()+
									" newLastReportedTS = "+
									poolProblem.getFirstReportedTimestamp()+
									"added to addDuplicateProblemId");
									
				// add our problem to the duplicate list on the parent problem.
				poolProblem.setDuplicateOfProblemNumber(tempDuplicateProblems.get(0).getUniqueKey(),
				                                        tempDuplicateProblems.get(0).getProblemNumber());
				
				// reset the last reported timestamp for the parent problem
				((CommonProblem) tempDuplicateProblems.get(0)).setLastReportedTimestamp(poolProblem.getFirstReportedTimestamp());

				((CommonProblem)tempDuplicateProblems.get(0)).addDuplicateProblemId(poolProblem.getUniqueKey());
				
				// copy the data events of our problem to the existing problems
				PASystem aSystem		= null;
				aSystem 								  = poolProblem.getFailingSystem();
				poolMachineModel 					  = aSystem.getMachineModel();
				poolMachineType 					  = aSystem.getMachineType();
				poolMachineSerial 					  = aSystem.getMachineSerial();
				poolRefCode 	 					  = poolProblem.getRefcode();
				Trace.trace(TRACE_MASKD,"duplicate problem found for: "+ 
									"\n uuid    : "+poolProblem.getUniqueKey()+
									"\n Model   : "+poolMachineModel+
									"\n Serial  : "+poolMachineSerial+
									"\n Type    : "+poolMachineType+
									"\n RefCode : "+poolRefCode);    			    			
	    			    		
				Iterator it = tempDuplicateProblems.iterator();
				// Unlike the parent bookkeeping, the data events of this problem are copied to
				// every match, both the primary event and any secondary ones.
				while (it.hasNext()) {
					Problem loopProblem = (Problem) it.next();
					if (loopProblem instanceof CommonProblem) { // it should be
						cde = poolProblem.getPrimaryDataEvent();
						if (cde != null) {
							((CommonProblem)loopProblem).addSecondaryDataEvent(cde);
						}
						List secondaryList = poolProblem.getSecondaryDataEventList();
						if (secondaryList != null) {
							((CommonProblem)loopProblem).addSecondaryDataEvent(secondaryList);
						}
					}
				}
					
				try {					
					// Only the parent is reported as changed (a parent of the pool is opened after
					// this with its duplicates). Persistence failures are printed and the loop
					// continues.
					if (!otherProblems.contains(tempDuplicateProblems.get(0))) {
						thePM.changed(tempDuplicateProblems.get(0));
					}
				} catch (ProblemNotRegisteredException e){
					e.printStackTrace();
				} catch (PersistenceNotInitializedException e){
					e.printStackTrace();
				} catch (ProblemPersistenceException e){
					e.printStackTrace();
				}				
			}
			else
			{
				Trace.trace(TRACE_MASKD,"this was not a duplicate problem open it ");
				otherProblems.add(poolProblem);
			}
		}
		Trace.trace(TRACE_MASKF,"post a DuplicateAnalysisCompleteEvent");

		// This is posted once per pool, whether or not any duplicates were found.
		this.postServiceAREvent(new DuplicateAnalysisCompleteEvent(this), system, poolId);
		
		Trace.trace(TRACE_MASKF, "<-- DuplicateAnalysisRoutine.analyze()");
		
	}
	
}
