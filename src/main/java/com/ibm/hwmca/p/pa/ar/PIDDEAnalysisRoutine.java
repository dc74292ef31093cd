/*
 * Handles distributed data events for problem analysis: a new event is checked, turned into a
 * PIProblem-backed incident, and reported after a wait; an initialization timeout event instead
 * resumes a pending incident. piAnalyze discards surveillance errors, unknown domains and domains
 * where another console is primary, then fills the problem from the event, adding PEL dump or SAEL
 * partition details. It stores the domain in the eventDomain field, and processEvent stores the
 * incident in anIncident; analyze reads both right after piAnalyze returns true, so that call must
 * come first. processIniatializationWait later reports or discards the first pending incident,
 * depending on the state of its domain at that time.
 */
package com.ibm.hwmca.p.pa.ar;

import com.ibm.hwmca.base.pa.ar.DistributedDataEventAnalysisRoutine;
import com.ibm.hwmca.base.pa.ar.XMLHelper;
import com.ibm.hwmca.base.pa.event.InitializationTimeoutEvent;
import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEvent;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventListener;
import com.ibm.hwmca.fw.pa.incident.IncidentPool;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.pa.event.PIDumpEvent;
import com.ibm.hwmca.p.pa.event.PelDataEvent;
import com.ibm.hwmca.p.pa.event.SaelDataEvent;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.xfw.pa.domain.DistributedAnalysisDomain;
import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;
import com.ibm.hwmca.xfw.pa.event.DistributedDataEvent;
import com.ibm.hwmca.xfw.pa.incident.CommonServiceIncident;

import java.util.Iterator;

/** 
 * Plugin specific analysis routine for distributed data events.
 */

public class PIDDEAnalysisRoutine extends DistributedDataEventAnalysisRoutine implements
    ProblemAnalysisEventListener {
    
    /**
     * Trace masks for the three trace levels used below; the fourth constant is the partition OS
     * type that changes how SAEL system log ids are chosen.
     */
    private static final String TRACE_MASKT = "PPAPIDAT";
    private static final String TRACE_MASKF = "PPAPIDAF";
    private static final String TRACE_MASKD = "PPAPIDAD";
    private static final String  OS_400 = "OS400";
	
    
    /**
     * Set by every piAnalyze call, so it always holds the domain of the most recently analyzed
     * event.
     */
    protected DistributedAnalysisDomain eventDomain = null;
    
    
    /**
     * Constructs plugin specific variation of a DistributedDataEventAnalysisRoute
     */
    
    public PIDDEAnalysisRoutine() {
        /* super() implicitly called here */
        Trace.trace(TRACE_MASKD, "<-> ctor 12/16/2004");
    }
    

    public void analyze(ProblemAnalysisEvent event) {         
        Trace.trace(TRACE_MASKD, "--> analyze()");
        // Initialization timeout events bypass piAnalyze; the cast means such an event must also
        // be a CommonServiceAREvent or a ClassCastException is thrown.
        if (event instanceof InitializationTimeoutEvent) {
            processIniatializationWait( (CommonServiceAREvent) event );
            Trace.trace(TRACE_MASKD, "<-- PIDDEAnalysis.analyze()");
            return;
        }
        
        
        // this will process the event, and set some common information, and provide if we are primary or not, and if we discard the event
        // and finally it will set the incident in the analysis common. if we are primary
        if (piAnalyze(event) ) {        
            // eventDomain is non-null here because piAnalyze returns false for a missing domain;
            // when the domain is initialized, piAnalyze has already discarded the case of another
            // primary, so either this console is primary or no primary exists.
            if (eventDomain.isInitialized()) {
                if ( eventDomain.getPrimary() == null) {                    
                    Trace.trace(TRACE_MASKD, "Domain was initialized, but primary was null, therefore let us work"
                        + "on the problem, but don't replicate it.  ");
                    // the domain has no primary: work on this problem but don't replicate it.
                    this.anIncident.getProblem().setReplicatable(false);
                } else {
                    Trace.trace(TRACE_MASKD, "Domain was initialized and we are primary was not null indicating we are primary ");
                }
                // An initialized domain reports with the domain's initial timeout event and
                // initial wait.
                reportIncident((DistributedDataEvent)event, anIncident, 
                        eventDomain.getInitialTimeoutEvent(this), 
                        eventDomain.getInitialWait());                
            } else {
                Trace.trace(TRACE_MASKD, "Domain was not initialized this going to do a initilizationTimeoutEvent ");
                // An uninitialized domain still reports, but with the domain's initialization
                // timeout event and initialization wait, deferring the decision until that wait
                // ends.
                reportIncident((DistributedDataEvent)event, anIncident, 
                        eventDomain.getInitializationTimeoutEvent(this), 
                        eventDomain.getInitializationWait());
            }    
        }  
        Trace.trace(TRACE_MASKD, "<-- analyze()");
    }              
    
    /**
     * 
     * @param event
     * @return true if the incident should be reported, false if the event was discarded
     */
    protected boolean piAnalyze(ProblemAnalysisEvent event) {
        // Any event other than a DistributedDataEvent reaching this point throws a
        // ClassCastException.
        DistributedDataEvent dde = (DistributedDataEvent)event;
        
        // surveillance errors are discarded unless they are PHYP/FSP surveillance events
        if ( dde.isSurveillanceError() && !dde.isPhypFspSurvEvent() ) {
           Trace.trace(TRACE_MASKD, "Surveillance error discarded");
           return false;
       }

        
        /** 
         * first things first, check to get the domain
         */
        
        eventDomain = (DistributedAnalysisDomain)this.getEventDomain(dde);
        
        // Tracing is guarded because the getters would fail on a null domain.
        if (eventDomain != null) {
            Trace.trace(TRACE_MASKD, "Domain " + eventDomain.getPrimary() 
                    + " initialized? = " + eventDomain.isInitialized()
                    + " domain is primary? "+ eventDomain.isPrimary() );
        }
        
        // A missing domain writes a discard log record holding the event's domain id, and analyze
        // then does nothing with the event.
        if (eventDomain == null) {
            Log theLog = new Log((byte) -86,
                (byte) 70,
                (short) 0,
                "PA EVT DSCRD",
                null,
                null,
                null,
                null);
            String dataString = "couldn't find domain: " + dde.getDomainId().getDID();
            theLog.add((byte) 3, dataString);
            theLog.log();            
            Trace.trace(TRACE_MASKT, "can't find event domain");
            return false;
        } else if ( eventDomain.isInitialized() && !eventDomain.isPrimary() && eventDomain.getPrimary() != null) {
            Log theLog = new Log((byte) -86,
                (byte) 70,
                (short) 0,
                "PA EVT DSCRD",
                null,
                null,
                null,
                null);
            String dataString = "not primary for domain: " + dde.getDomainId().getDID();
            theLog.add((byte) 3, dataString);
            theLog.log();            
            Trace.trace(TRACE_MASKF, "not primary for domain");
            return false;
        }
            
        // this method will create and set the anIncident in the common data area
        processEvent(dde);                

       // processEvent leaves anIncident null when it cannot create one, so the event is logged as
       // discarded.
       if (anIncident == null) {
           Log theLog = new Log((byte) -86,
               (byte) 70,
               (short) 0,
               "PA EVT DSCRD",
               null,
               null,
               null,
               null);
           String dataString = "couldn't create incident";
           theLog.add((byte) 3, dataString);
           theLog.log();            
           Trace.trace(TRACE_MASKT, "can't create incident");
           return false;
       }
        
       // A problem of another type throws a ClassCastException here; a null problem passes the
       // cast and is caught by the next check.
       PIProblem ourProblem = (PIProblem) anIncident.getProblem();
       
       
       if (ourProblem == null) {
           Log theLog = new Log((byte) -86,
                   (byte) 70,
                   (short) 0,
                   "PA EVT DSCRD",
                   null,
                   null,
                   null,
                   null);
               String dataString = "couldn't create problem";
               theLog.add((byte) 3, dataString);
               theLog.log();            
               Trace.trace(TRACE_MASKT, "can't create problem");
            return false;
       }
       
       // Marks PHYP/FSP surveillance events, the only surveillance errors that got past the first
       // check.
       if (dde.isPhypFspSurvEvent()) {
           ourProblem.setSurveillanceProblem( true );
       }
       
       String refCode = dde.getRefcode();
       ourProblem.setRefcode(refCode);
       // The refcode must be non-null. A refcode of eight or more characters with no hyphen is
       // treated as an SRC, otherwise as an SRN: "B1234567" gives "9100 SRCB1234567" and "101-711"
       // gives "9100 SRN101-711".
       if( refCode.length() >= 8 && refCode.indexOf("-") == -1 ) {
           ourProblem.setSymptomString("9100 SRC" + refCode);
       } else {
           ourProblem.setSymptomString("9100 SRN" + refCode);
       }
       Trace.trace(TRACE_MASKD, "ourProblem.symptomStr() = " + ourProblem.getSymptomString() );
       ourProblem.setFirstReportedTimestamp(dde.getFirstReportedTime() );
       // when we create this initally we are going to set the last reported time as the first one until we get an 
       // update
       ourProblem.setLastReportedTimestamp(dde.getFirstReportedTime() );
       // The failing system is the enclosure system reported by the event, not this console.
       ourProblem.setFailingSystem(dde.getFailingEnclosureSystem());
       ourProblem.setServiceableEventText(dde.getSvcEventText());
       ourProblem.setEventSeverity(dde.getEventSeverity() );
       ourProblem.addAssociatedCECSystem(dde.getAssociatedSystemList());

       LocalizableText notificationText = dde.getNotificationType();
       // With no notification type, the notify and call-home flags keep whatever values the
       // problem already had.
       if (notificationText != null) {
           ourProblem.setNotificationType(notificationText);
           // Message XPA7800 sets both notify and call home; XPA7801 sets notify only; any other
           // non-null text clears both flags.
           boolean custNotifyRequired
               =  notificationText.equals(new BaseMessageText("XPA7801")); 
           boolean callHomeRequired 
               =  notificationText.equals(new BaseMessageText("XPA7800"));
           
           ourProblem.setNotifyCustomer(custNotifyRequired || callHomeRequired);
           ourProblem.setCallHome(callHomeRequired);
       }
       // The creation timestamp is the time of this analysis, not a time carried by the event.
       ourProblem.setServiceableEventCreationTimestamp(System.currentTimeMillis());
       ourProblem.setPlatformLogID(dde.getPlatformLogID());	
       
       ourProblem.setSubsystemID(dde.getSubsystemID());

       // the locales for all hmcs are passed along to the problem
       ourProblem.setHMCLocale(dde.getHMCLocales());
       ourProblem.setNlsMessages(dde.getNLSMessages());
       ourProblem.addParts( dde.getFruList() );
       
       
       // The XML text is built only to be written to the trace.
       StringBuffer myOutSB = new StringBuffer();
       XMLHelper.outToXML(ourProblem, myOutSB, ourProblem.getClass());
       
       Trace.trace(TRACE_MASKD, 
       		"PIProblem.outToXML to show what we have added so far (common info)" + myOutSB );
       
       /* check whether this is a pel or a sael event */
       
       if (dde instanceof PelDataEvent) {	// PEL specific
           PelDataEvent pde = (PelDataEvent) dde; 
           // A PEL carrying a dump gets a secondary dump event that has this routine as source and
           // holds both the PEL data and the incident it belongs to.
           if (pde.containsDump() ) {
               PIDumpEvent dumpEvt = new PIDumpEvent(this);
               dumpEvt.setData(pde);
               dumpEvt.setIncident(this.anIncident);                
               this.anIncident.setSecondaryEvent(dumpEvt);
           }
       } else if (dde instanceof SaelDataEvent) {            
           // SAEL events add partition, cluster, switch network, error log label, EED and sequence
           // number details to the common data set above.
           SaelDataEvent sde = (SaelDataEvent )dde;
           ourProblem.setPartitionID( sde.getPartitionID() );
           ourProblem.setPartitionName( sde.getPartitionName() );
           ourProblem.setPartitionHostName( sde.getPartitionHostName() );
           ourProblem.setPartitionOSType( sde.getPartitionOSType() );
           ourProblem.setClusterSystem(sde.getClusterSystem());
           ourProblem.setSwitchNetworkID(sde.getHPSNetworkID());
           ourProblem.setErrorLogLabelID(sde.getErrorLogLabel());
           // from sde; set EED; and seq number in ourProblem
           ourProblem.setEED(sde.getEED());
           ourProblem.setSequenceNumber(sde.getSeqNum());
           // SAELs under OS_400 use errorLogLabel as systemLogId
           if (sde.getPartitionOSType() != null 
               && sde.getPartitionOSType().equals(OS_400)) {
               Trace.trace( TRACE_MASKD, 
            		     "OS_400 sael set systemLogId with errorLogLabel " 
            		     + sde.getErrorLogLabel());
               // For OS400 partitions the error log label is stored as the system log id.
               ourProblem.setSystemLogID(sde.getErrorLogLabel());
           } else {
               Trace.trace( TRACE_MASKD, 
            		     "non OS/400 sael set systemLogId with getSystemLogId " 
            		     + sde.getSystemLogId());
               // A null partition OS type also takes this branch.
               ourProblem.setSystemLogID(sde.getSystemLogId());
           }
           
           // a non-blank sael symptom string overrides the default one
           if ( sde.getSymptomString() != null
                && !sde.getSymptomString().trim().equals("")    ) {
        	   ourProblem.setSymptomString( sde.getSymptomString() );
           }
           
           Trace.trace(TRACE_MASKD, "symptomString from event = " 
                   + sde.getSymptomString()
                   + " ourProblem.getSymptomSring() = " 
                   + ourProblem.getSymptomString() ); 
           
           // the sael reported times override the event times
           ourProblem.setFirstReportedTimestamp( 
               sde.timeStringToLong( sde.getSaelFirstReportedTime() ) );
           // This replaces the copy of the first reported time that was set as the last reported
           // time above.
           ourProblem.setLastReportedTimestamp( 
               sde.timeStringToLong( sde.getLastSubsystemReportedTime() ) );          

           // reset the call home flag if the sael has already been called home
           if ( ourProblem.isCallHome() && sde.getCalledHome() != 0 ) {
               // The flag is only ever cleared here, never set, and the notify-customer flag is
               // left as it is.
               ourProblem.setCallHome(false);
           }
       }             
       // True tells analyze that the incident in anIncident is ready to be reported.
       return true;
    }

    /**
     * The wait on the initializeTimeout has expired; report or discard
     * the first incident in the pending pool depending on the domain state.
     */
    
    void processIniatializationWait(CommonServiceAREvent event) {
        CommonServiceAREvent ourEvent = event;
        String poolId = ourEvent.getIncidentPoolId();
        Trace.trace(TRACE_MASKT, "--> processInitializationWait() poolId = " + poolId);
        // The pool is looked up among the pending pools by the id carried in the timeout event;
        // with no such pool nothing is logged or reported.
        IncidentPool thePool = getPendingIncidentPool(poolId);
        if (thePool == null) {
            Trace.trace(TRACE_MASKT, "<-- processInitializationWait(): no pool to analyze");
            return;
        }
        
        // Only the first incident of the pool is examined; any further incidents are not touched
        // by this method.
        Iterator pi = thePool.iterator(); 
        // all we care about is getting one problems so lets get the first one
        // if there isn't one, we will just get out of here, no need for further processing

        if (pi.hasNext()) {
            CommonServiceIncident csi = (CommonServiceIncident) pi.next();
            // The domain is taken from the pending problem rather than the eventDomain field,
            // which may since have been overwritten by another event's analysis.
            DistributedAnalysisDomain dad = 
                (DistributedAnalysisDomain)csi.getProblem().getDomain();
            // A problem with no domain is neither reported nor logged.
            if (dad != null) {
                Trace.trace(TRACE_MASKD, "Domain " + dad.getPrimary() 
                    + " initialized? = " + dad.isInitialized()
                    + " domain is primary? "+ dad.isPrimary() );

                // report if the domain is initialized and we are primary, or the domain has no primary
                if (dad.isInitialized() &&  dad.isPrimary() || 
                        dad.isInitialized() && dad.getPrimary() == null)  {                    
                    Trace.trace(TRACE_MASKD, " processInitializationWait "
                        + "eventDomain is initialized and we are primary. ");                
                    // Since && binds tighter than ||, this runs when the domain is initialized and
                    // either this console is primary or no primary exists; it reports with the
                    // same initial timeout event and wait that analyze uses for initialized
                    // domains.
                    reportIncident(csi.getProblem().getPrimaryDataEvent(), 
                    		csi, 
                    		dad.getInitialTimeoutEvent(this), 
                            dad.getInitialWait());
                } else if (  !dad.isInitialized() ) {  
                    // The domain is still uninitialized after the initialization wait, so only a
                    // discard log record holding the domain id of the problem's primary data event
                    // is written.
                    Trace.trace(TRACE_MASKD, " processInitializationWait "
                            + "discard this event ");
                    Log theLog = new Log((byte) -86,
                    	    (byte) 70,
                    	    (short) 0,
                    	    "PA EVT DSCRD",
                    	    null,
                    	    null,
                    	    null,
                    	    null);
                    String dataString = "domain is still not initialized: " 
                    	+ csi.getProblem().getPrimaryDataEvent().getDomainId().getDID();
                    theLog.add((byte) 3, dataString);
                    theLog.log();            
                    Trace.trace(TRACE_MASKT, "initializationWait not initialized");
                } else {
                    // Reached when the domain is initialized, this console is not primary and
                    // another primary exists; the incident is not reported and a discard record is
                    // logged.
                    Trace.trace(TRACE_MASKD, " processInitializatinWait "
                            + "discard this event ");
                    Log theLog = new Log((byte) -86,
                    	    (byte) 70,
                    	    (short) 0,
                    	    "PA EVT DSCRD",
                    	    null,
                    	    null,
                    	    null,
                    	    null);
                    String dataString = "domain is not primary: "
                    	+ csi.getProblem().getPrimaryDataEvent().getDomainId().getDID();
                    theLog.add((byte) 3, dataString);
                    theLog.log();            
                    Trace.trace(TRACE_MASKT, "initializationWait domain not primary");
                }                            
            }
        }       
    }

}
