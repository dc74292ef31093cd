package com.ibm.hwmca.base.pa.ar;

import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.pa.incident.IncidentPool;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;
import com.ibm.hwmca.xfw.pa.event.DistributedDataEvent;
import com.ibm.hwmca.xfw.pa.incident.CommonServiceIncident;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.util.Iterator;
import java.util.Set;

/**
 * This is the common distributed data event AR from which all distributed 
 * data event-based triggers will descend.  
 */
public abstract class DistributedDataEventAnalysisRoutine extends CommonDataAnalysisRoutine
{
	private static final String TRACE_MASKT = "XPADDEAT";
	private static final String TRACE_MASKF = "XPADDEAF";
	private static final String TRACE_MASKD = "XPADDEAD";
	
	 /* Process a distributed data event.  This method invokes its parent's method
	 * to create a problem and an incident for an event.  It may be overridden by
	 * subclasses for adding additional processing for incidents of the specific type.
	 * When overridden, concrete subclasses should invoke this method first before
	 * carrying out their own processing.
	 * 
	 * @param	theEvent	The event to process
	 * @see	DistributedDataEvent
	 */
	protected void processEvent(DistributedDataEvent theEvent)
	{
		// The base method runs first. Its problem and incident are the ones adjusted below, and
		// only if both exist.
		super.processEvent(theEvent);
		
		if (anIncident != null) 
		{
			CommonProblem	aProblem = anIncident.getProblem();
				
			if (aProblem == null) return;
				
			// Refcode, extension and priority come from the distributed event. The incident
			// priority is what CommonSystemAnalysisRoutine later reads when tracing the sort
			// result.
			aProblem.setRefcode(theEvent.getRefcode());
			aProblem.setExtension(theEvent.getExtension());
		
			aProblem.setSkipVPD(false);												
			aProblem.setSkipRSF(false);												
			aProblem.setReplicatable(true);											
			anIncident.setPriority(theEvent.getPriority());
		}
	}


    /**
     * Returns the pending incident pool where the given incident will be added.
     * This method checks if there is any pool having the specified poolId and
     * if there is, whether the passed in event can be made part of that pool.
     * If yes, it returns that pool.  If not, it creates and returns a new pool.
     * 
     * The reason for the need to make sure a pool is appropriate is that this AR
     * is to pool incidents with the same eventName, but the same eventName does not 
     * always mean that they should be in the same pool.  For example, if node 1
     * and node 2 fails within the wait time, the similar problems should be pooled
     * together.  But if node 2 fails after the wait time has passed, they should
     * be part of two different pools.  Thus, this method compares the failure times
     * of the incident and the pool (the time in the pool name) to decide
     * whether a new pool needs to be created.
     * 
     * @param poolId The pool id which the new incident should be added to.
     * @param event  The incident to be added.
     * @param waitTime The wait (pooling) time to be used.
     * @return An IncidentPool instance.
     * @see IncidentPool
     */
    public IncidentPool getPendingIncidentPool(String poolId, DistributedDataEvent event, long waitTime)
    {
    	Trace.trace(TRACE_MASKF, new StringBuffer().append("getting the incident pool [").
                                                     append(poolId).
                                                     append("]").toString());

		long poolTS = 0;
		long ddeTS = event.getFirstReportedTime();
		int separatorIndex = 0;
		
		IncidentPool aPool = null;
		// Lookup and creation happen under one lock on _pendingPoolMap, so two events in the same
		// window cannot both create a pool.
		synchronized (_pendingPoolMap) 
		{
		 	// Pool names have the form <poolId>//<first reported time>; every
		 	// pool whose name starts with poolId// is checked for a matching time window.
			Set poolKeys = _pendingPoolMap.keySet();
			Iterator pkI = poolKeys.iterator();
			while (pkI.hasNext())
			{
				String poolName = (String) pkI.next();
				// Matching is by prefix. Only a pool name starting with poolId followed by "//" is
				// examined.
				if (poolName.startsWith(poolId + "//"))
				{
					separatorIndex = poolName.indexOf("//");
					if (separatorIndex != -1)
					{
						// The text after "//" must parse as a long, or NumberFormatException is
						// thrown.
						poolTS = Long.parseLong(poolName.substring(separatorIndex + 2));
						// The window is inclusive at both ends. With poolTS 1000 and waitTime 300,
						// times 1000 through 1300 join that pool. If several pools match, the last
						// one iterated is used.
						if ((ddeTS >= poolTS) && (ddeTS <= poolTS + waitTime)) 
						{
						   	aPool = (IncidentPool) _pendingPoolMap.get(poolName);
						}
					}
				}
			}
			if (aPool == null)
			{
				Trace.trace(TRACE_MASKF, "didn't find the ip key. New up one.");
				// We didn't find a pending pool matching the given incident.
				// Create a new one with a name of old_name//timestamp.
					aPool = new IncidentPool(new StringBuffer().append(poolId).
	                                         append("//").
	                                         append(event.getFirstReportedTime()).toString());
				_pendingPoolMap.put(aPool.getPoolId(), aPool);

				// Log a statement about creating a new pool.
				Log theLog = new Log((byte)0xAA,
                              	     (byte)70,
                              	     (short)0x0,
                              	     "PA START",
                              	     null,
                              	     null,
                              	     null,
                              	     null);
				String dataString = new StringBuffer().append("created pool id=").append(aPool.getPoolId()).toString();
				theLog.add((byte)3, dataString);
				
				theLog.log();
			}
			else
			{
				Trace.trace(TRACE_MASKF, new StringBuffer().append("already have pool with id [").
                                                            append(aPool.getPoolId()).
                                                            append("]").toString());
			}
		}

	    return(aPool);
	}

	/**
	 * Report the incident.
	 * Unlike the default behavior, the incident is added to the pool returned by
	 * getPendingIncidentPool(String, DistributedDataEvent, long).
	 * 
	 * @param event		The incoming event
	 * @param anIncident	incident to be reported
	 * @param timeoutEvent	timeout event for the incident
	 * @param timeoutValue  timeout value for the incident
	 */
	protected void reportIncident(DistributedDataEvent event, CommonServiceIncident anIncident, CommonServiceAREvent timeoutEvent, int timeoutValue)
	{
		Trace.trace(TRACE_MASKD,"--> reportIncident()");
		
		// 1. get the incidentPoolId, create one if no found
		IncidentPool thePool = getPendingIncidentPool(event.getIncidentPoolId(), event, (long)timeoutValue);
				
		Trace.trace(TRACE_MASKD,"thePool to add to is "+thePool.getPoolId());
				
		timeoutEvent.setSystem(event.getSystem());
		timeoutEvent.setIncidentPoolId(thePool.getPoolId());
			
		anIncident.setTimerEvent(timeoutEvent);
		   					    					    				    					    			   		   		
		Boolean delayed = (Boolean) event.getMetaData().getMeta("pdc_DELAYED_LOG");
		if (delayed != null) {
			anIncident.getProblem().setDelayed(delayed);
		}	
		   		
		if (this.eventManager == null) {
	    	Trace.trace(TRACE_MASKD,">>>>>>> event manager is NULL!!!!!!!!");	    			
		}
		anIncident.setEventManager(this.eventManager);
	
		// timeoutValue is multiplied by 1000 for scheduling, so 30 becomes 30000.
		anIncident.schedule(timeoutValue*1000);
			
		thePool.add(anIncident);
		Trace.trace(TRACE_MASKD,"<-- reportIncident()");
	}


}
