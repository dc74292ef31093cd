package com.ibm.hwmca.base.pa.ar;

import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEvent;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventListener;
import com.ibm.hwmca.fw.pa.incident.IncidentPool;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.ar.CommonServiceAnalysisRoutine;
import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;
import com.ibm.hwmca.xfw.pa.fedc.FEDCFileDescriptor;
import com.ibm.hwmca.xfw.pa.incident.CommonServiceIncident;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

    /**
     * This class analyzes the pool of incidents named by the received event:
     * it sorts the incidents, picks the top one, collects the associated files
     * and associates the other problems to the top problem.
     */

public class CommonSystemAnalysisRoutine extends CommonServiceAnalysisRoutine implements ProblemAnalysisEventListener
{
	private static final String TRACE_MASKT = "XPACSYAT";
	private static final String TRACE_MASKF = "XPACSYAF";
	private static final String TRACE_MASKD = "XPACSYAD";

	/**
	 * Constructor.
	 */
	public CommonSystemAnalysisRoutine() 
	{
		Trace.trace(TRACE_MASKD, "<-> ctor");
	}

	/**
	 * Handles the events passed in.
	 */
	public void analyze(ProblemAnalysisEvent event)
	{
		Trace.trace(TRACE_MASKD, "--> analyze()");

		CommonServiceAREvent ourEvent = (CommonServiceAREvent) event;

		String poolId = ourEvent.getIncidentPoolId();

		// get the pool of incident to be analyzed
		IncidentPool thePool = this.getAnalyzingIncidentPool(poolId);
		// No pool for this id means nothing is analyzed. An empty pool is only traced.
		if (thePool == null) {
			Trace.trace(TRACE_MASKT, "<-- analyze(): no pool to analyze");
			return;
		}

		if(thePool.size() == 0) {
			Trace.trace(TRACE_MASKD, "no incidents in the pool");
		}
		else if(thePool.size() == 1) {
			Trace.trace(TRACE_MASKD, "only one incident in the pool");
			// With one incident there is nothing to sort, swap or associate, but its files still
			// go through associateFiles.
			CommonServiceIncident topInc = (CommonServiceIncident) thePool.iterator().next();
			Trace.trace(TRACE_MASKD, "top (priority=" + topInc.getPriority() + ",refcode=" + topInc.getProblem().getRefcode() + ")");

			// The single incident is the top one
			// Create the pending pool of a single incident
			List sortedList = new ArrayList(1);
			sortedList.add(topInc);
			
			// step2: associateFiles
			this.associateFiles(sortedList);
		}
		else {
			// step1: sort the pending incidents
			List sortedList = sortIncidentPool(thePool);
			CommonServiceIncident topInc = (CommonServiceIncident) sortedList.get(0);
			Trace.trace(TRACE_MASKD, "top incident after sorting (priority=" + topInc.getPriority() + ",refcode=" + topInc.getProblem().getRefcode() + ")");

			// step2a: swapTop
			this.swapTop(sortedList);

			// step2b: associateFiles
			this.associateFiles(sortedList);
						
			// step3: associateProblems
			this.associateProblems(sortedList, thePool);
		}
		
		Trace.trace(TRACE_MASKD, "<-- analyze()");
	}

	/**
	 * Swap the top incident to make it more complete.
	 * 
	 * Step1: Swap if needed.
	 */
	protected void swapTop(List sortedList)
	{
		CommonServiceIncident topIncident = (CommonServiceIncident) sortedList.get(0);
		
		int swapIndex = 0;
		boolean swapIt = false;
		// The first incident, in sorted order, that the top accepts through swap() takes its
		// place. Only one exchange is made. For [A,B,C], where A.swap(B) is false and A.swap(C) is
		// true, the result is [C,B,A].
		for (int i = 1; i < sortedList.size(); i++) {

			// check if we can swap
			swapIt = topIncident.swap((CommonServiceIncident) sortedList.get(i));

			if(swapIt == true) {
				// If it is ok to swap incidents
				swapIndex = i;
				break;
			}
		}
		if (swapIndex > 0) {
			// make the first one become the second one at the number of swapIndex
			// make no change if the number is 0
			CommonServiceIncident tempIncident = (CommonServiceIncident) sortedList.get(swapIndex);
			sortedList.set(0, tempIncident);
			sortedList.set(swapIndex, topIncident);
			Trace.trace(TRACE_MASKD, "swapped incidents");
			Trace.trace(TRACE_MASKD, "old top (priority=" + topIncident.getPriority() + ",refcode=" + topIncident.getProblem().getRefcode() + ")");
			Trace.trace(TRACE_MASKD, "new top (priority=" + tempIncident.getPriority() + ",refcode=" + tempIncident.getProblem().getRefcode() + ")");
		}
	}
	
	/**
	 * Associate files to the top (hopefully the problem has more files).
	 * This method will find all the FEDC file from all the problems being associated together
	 * No duplicate FEDC file will be allowed by comparing the FileName for each FEDC file 
	 * found from all associate problems.
	 * 
	 * Step2: Associate files.
	 */
	protected void associateFiles(List sortedList)
	{
		List callHomeFileList = new ArrayList();
		CommonServiceIncident anIncident = null;
		
		//--------- step: 1 -----------
		// collect the associate files of all the incidents into one list
		//-----------------------------
		for (int i = 0; i < sortedList.size(); i++) {
			anIncident = (CommonServiceIncident) sortedList.get(i);

			// get the associate file from the incident
			List associateFileList = anIncident.getAssociateFileList();
			if (associateFileList != null) {
				callHomeFileList.addAll(anIncident.getAssociateFileList());
			}
		}//end for to create the list (callHomeFileList)

		//--------- step: 2 -----------
		// get all the FEDC file from the incidents based on the FileName with no duplicates
		//-----------------------------
		Map map = new HashMap();
		Iterator listIt = callHomeFileList.iterator();
		Object element = null;
		while (listIt.hasNext()) {
			element = listIt.next();
			// Only FEDCFileDescriptor entries are kept. Other file types in the lists are dropped.
			// Keys are file names, so a later incident's descriptor replaces an earlier one with
			// the same name. If the top has a.log and b.log and the next has b.log and c.log,
			// three files remain.
			if (element instanceof FEDCFileDescriptor) {
				map.put(((FEDCFileDescriptor) element).name, element);
			}
		}
			
		Trace.trace(TRACE_MASKD, "the final associateFile list is");
		Iterator it = map.values().iterator();
		while (it.hasNext()) {
			Trace.trace(TRACE_MASKD, "element is [" + it.next() + "]");
		}//end for to print out all files unique (based on the FileName) in FEDC
		
		//--------- step: 3 -----------
		// Add all the file in the final list to the top problem
		//-----------------------------
		// Associate the problems to the top problem
		// The files from all the problems being associated will
		// be added into the top problem.
		//-----------------------------
		((CommonServiceIncident) sortedList.get(0)).getProblem().addAssociatedFile(new ArrayList(map.values()));
	}

	/**
	 * Associate problems to the top problem if able.
	 * A problem that can't be associated is removed from the pool and the sorted list,
	 * and its primary data event is added to the top problem as a secondary one.
	 * 
	 * Step3: Associate problems.
	 */
	protected void associateProblems(List sortedList, IncidentPool thePool)
	{
		CommonServiceIncident topIncident = (CommonServiceIncident) sortedList.get(0);
		CommonProblem topProblem = topIncident.getProblem();

		Iterator sortedIter = sortedList.iterator();
		// The top incident is skipped so it is never checked against itself.
		sortedIter.next(); // the top one
		CommonServiceIncident associateIncident = null;

		boolean isAssociate = false;
		while (sortedIter.hasNext()) {
			associateIncident = (CommonServiceIncident) sortedIter.next();
			// check if we can be associated
			isAssociate = topIncident.isAssociate(associateIncident);

			if (isAssociate) {
				// associate problem to the top one
				topProblem.getAssociates().add(associateIncident.getProblem().getUniqueKey());
				associateIncident.getProblem().setAssociateOf(topProblem.getUniqueKey());
				// Associates receive the top problem's whole associated file list, which
				// associateFiles has already filled.
				associateIncident.getProblem().addAssociatedFile(topProblem.getAssociatedFileList());
			}
			else {
				// discard the non-associated problem
				Trace.trace(TRACE_MASKD, "removing non-associate problem (priority=" + associateIncident.getPriority() + ",refcode=" + associateIncident.getProblem().getRefcode() + ")");
				thePool.remove(associateIncident);
				// Removal goes through the iterator so the sorted list stays consistent during
				// iteration. The pool entry is removed too. The discarded problem's primary data
				// event survives as a secondary event on the top problem.
				sortedIter.remove();
				topProblem.addSecondaryDataEvent(associateIncident.getProblem().getPrimaryDataEvent());
			}
		}
	}

}
