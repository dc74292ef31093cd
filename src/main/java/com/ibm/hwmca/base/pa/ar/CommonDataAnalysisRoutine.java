package com.ibm.hwmca.base.pa.ar;

import com.ibm.hwmca.base.pa.incident.HmcIncident;
import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.domain.DomainManager;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventListener;
import com.ibm.hwmca.fw.pa.problem.ProblemFactory;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.service.system.util.ServiceInterfaces;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.ar.CommonServiceAnalysisRoutine;
import com.ibm.hwmca.xfw.pa.domain.AnalysisDomain;
import com.ibm.hwmca.xfw.pa.event.CommonDataEvent;
import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;
import com.ibm.hwmca.xfw.pa.incident.CommonServiceIncident;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.util.ArrayList;

/**
 * This is the common data event AR from which all data event-based
 * triggers will descend.  
 */
public abstract class CommonDataAnalysisRoutine extends CommonServiceAnalysisRoutine implements ProblemAnalysisEventListener
{
    private static final String TRACE_MASKT = "XPACDART";
    private static final String TRACE_MASKF = "XPACDARF";
    private static final String TRACE_MASKD = "XPACDARD";

    private static final boolean UNIT_TEST = true;

    protected CommonServiceIncident anIncident = null;


    /**
     * This method retrieves the event triggering the AR and returns
     * the domain associated with it.  A specific AR may override this
     * method to add other handling, such as getting access to a domain
     * from which the triggering domain is derived.
     *
     * @param theEvent  The event that triggered the AR
     * @return The event domain
     */
    protected AnalysisDomain getEventDomain(CommonDataEvent theEvent)
    {
        // A subclass that overrides this must still return an AnalysisDomain, because the result
        // of the DomainManager lookup is cast to that type.
        Trace.trace(TRACE_MASKF, new StringBuffer().append("event domain: ").append(theEvent.getDomainId().getDID()).toString());
        return((AnalysisDomain) DomainManager.getDomainManager().get(theEvent.getDomainId()));
    }

    /**
     * Process a common data event.  This method creates a problem and an
     * incident for an event.  It may be overridden by subclasses for
     * adding additional processing for incidents of the specific type.
     * When overridden, concrete subclasses should invoke this method 
     * first before carrying out their own processing.
     * 
     * @param theEvent	The event to process
     * @see CommonDataEvent
     */
     protected void processEvent(CommonDataEvent theEvent)
     {
     	Trace.trace(TRACE_MASKD, "--> processEvent");
     	CommonProblem aProblem = null;
     	// The problem is created before the incident. If either step throws or returns null, the
     	// method returns without linking anything, and exceptions are only traced, never rethrown.
     	try {
	    	aProblem = instantiateProblem(theEvent);
     	}
     	catch (Exception e) {
     		Trace.trace(TRACE_MASKT, "<-- processEvent: couldn't create problem: ");
     		Trace.trace(TRACE_MASKT, e);
     		return;
     	}
     	if (aProblem == null) {
     		Trace.trace(TRACE_MASKT, "<-- processEvent: no problem created");
     		return;
     	}
     	
     	try {
     		anIncident = instantiateIncident(theEvent);
     	}
     	catch (Exception e) {
     		Trace.trace(TRACE_MASKT, "<-- processEvent: couldn't create incident: ");
     		Trace.trace(TRACE_MASKT, e);
     		return;
     	}
     	if (anIncident == null) {
     		Trace.trace(TRACE_MASKT, "<-- processEvent: no incident created");
     		return;
     	}
     	
     	// The incident is linked to its problem only after both exist. reportIncident later reads
     	// the problem back through anIncident.getProblem().
     	anIncident.setProblem(aProblem);
     }
     
     /**
      * Create a problem, given a common data event. 
      * It may be overridden by subclasses for
      * adding additional processing.
      * When overridden, concrete subclasses should invoke this method 
      * first before carrying out their own processing.
      * 
      * @param	theEvent	The event to instantiate the problem from
      * @return	The problem just created
      * @see	CommonDataEvent
      */
     protected CommonProblem instantiateProblem(CommonDataEvent theEvent) throws HException
     {
     	PASystem system = theEvent.getSystem();
		CommonProblem problem = null;
		
		try {
			// Any failure here is rethrown as an HException, including a null from createProblem,
			// which fails on setPrimaryDataEvent. Callers therefore only have to handle that one
			// type.
			ProblemFactory pf = (ProblemFactory) ServiceInterfaces.getFactory(system,"ProblemFactory");
			problem = (CommonProblem) pf.createProblem(system);
			problem.setPrimaryDataEvent(theEvent);
		}
     	catch (Exception e) {
     		Trace.trace(TRACE_MASKT, "<-> instantiateProblem: Exception encountered: ");
     		Trace.trace(TRACE_MASKT, e);
     		if (!(e instanceof HException)) {
     			throw new HException(e);
     		}
     		throw (HException) e;
     	}
		return problem;
     }
     
     /**
      * Create an incident, given a common data event. 
      * It should be overridden by subclasses.
      * When overridden, concrete subclasses should invoke this method 
      * first before carrying out their own processing.
      * 
      * @param	theEvent	The event to instantiate the incident from
      * @return	The incident just created
      * @see	CommonDataEvent
      */
     protected CommonServiceIncident instantiateIncident(CommonDataEvent theEvent) throws HException
     {
     	// The default incident type is HmcIncident. Subclasses return their own type.
     	return (new HmcIncident());
     }
     
    /**
     * Set all the messages into the problem.  The first message is the problem statement,
	 * second is the Repair impact, third is the corrective action and the rest are only 
	 * additional problem statement.
	 * 
     * Every message will have "XPA" pre-pended to it.
     */
    protected static void setMessages(CommonProblem problem, ArrayList messages)
    {
    	//step1: the problem statement
    	if (messages != null && messages.size() >= 1) {
			// Every text gets an "XPA" prefix. With five messages, 0, 3 and 4 become problem
			// statements, 1 the repair impact and 2 the corrective action. A null or empty list
			// adds nothing.
			problem.addProblemStatement(new BaseMessageText("XPA"+messages.get(0)));
    	}
    	//step2: add in the repair impact
		if (messages != null && messages.size() >= 2) {
			problem.addRepairImpactStatement(new BaseMessageText("XPA"+messages.get(1)));
    	}        	
    	//step3: add in the corrective action
		if (messages != null && messages.size() >= 3) {
			problem.addCorrectiveActionStatement(new BaseMessageText("XPA"+messages.get(2)));
    	}
    	//step4: add in the all remaining problem statement
    	if (messages != null && messages.size() > 3) {
			for (int i = 3; i < messages.size(); i++) {
				problem.addProblemStatement(new BaseMessageText("XPA"+messages.get(i)));
			}
    	}
    }
    
    /**
     * Report the incident.
     * This method is the normal/default behavior when reporting an incident.
	 * It immediately schedule the incident and add to the pending pool with 
	 * incidentPoolId as the key. 
	 * 
     * @param event		The incoming event
     * @param anIncident	incident to be reported
     * @param timeoutEvent	timeout event for the incident
     * @param timeoutValue  timeout value for the incident
     */
    protected void reportIncident(CommonDataEvent event, CommonServiceIncident anIncident, CommonServiceAREvent timeoutEvent, int timeoutValue)
    {
    	Trace.trace(TRACE_MASKD,"--> reportIncident()");
		// The timeout event carries the same system and pool id as the pool the incident joins at
		// the end of this method.
		timeoutEvent.setSystem(event.getSystem());
		timeoutEvent.setIncidentPoolId(event.getIncidentPoolId());
				
		anIncident.setTimerEvent(timeoutEvent);
			   						
		// The problem keeps its own delayed setting unless the event metadata has a
		// "pdc_DELAYED_LOG" entry. This needs anIncident.getProblem() to be non-null.
		Boolean delayed = (Boolean) event.getMetaData().getMeta("pdc_DELAYED_LOG");
		if (delayed != null) {
			anIncident.getProblem().setDelayed(delayed);
		}
				   		
	   	// A missing event manager is only traced. The incident is still given the null value.
	   	if (this.eventManager == null) {
			Trace.trace(TRACE_MASKD,">>>>>>> event manager is NULL!!!!!!!!");	    			
	   	}
	   	anIncident.setEventManager(this.eventManager);
	   				
		// timeoutValue is multiplied by 1000 before scheduling, so 30 becomes 30000.
		anIncident.schedule(timeoutValue*1000);
				   		
		getPendingIncidentPool(event.getIncidentPoolId()).add(anIncident);
		Trace.trace(TRACE_MASKD,"<-- reportIncident()");
     }

}
