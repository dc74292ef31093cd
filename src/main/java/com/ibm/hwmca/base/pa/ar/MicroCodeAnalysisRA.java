/*
 * Adjusts one problem in an incident pool after a MicroCodeLevel20a0b event. analyze walks every
 * incident in the pool named by the event, recording whether any refcode contains one of seven
 * A0xx codes and which incident's refcode contains B0000002. When both are found, that problem's
 * refcode gets a leading 8 in place of its first character, and its incident's priority rises by
 * one.
 */
package com.ibm.hwmca.base.pa.ar;

import com.ibm.hwmca.base.pa.event.MicroCodeLevel20a0b;
import com.ibm.hwmca.base.pa.incident.HmcIncident;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEvent;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventListener;
import com.ibm.hwmca.fw.pa.incident.IncidentPool;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.ar.CommonServiceAnalysisRoutine;
import com.ibm.hwmca.xfw.pa.incident.CommonServiceIncident;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

public class MicroCodeAnalysisRA extends CommonServiceAnalysisRoutine implements ProblemAnalysisEventListener
{
	private static final String TRACE_MASKT = "XPAM2ART";
	private static final String TRACE_MASKF = "XPAM2ARF";
	private static final String TRACE_MASKD = "XPAM2ARD";

	private boolean criticalProblem = false;
	private boolean runSeIML = false;
	private boolean runSeDump = false;
	private byte eventClass = EVENT_FROM_C_CODE;
	private short errorId = 0;
    private short errorReason = 0;
    private byte eventType = 0;
    private byte[] logData = null;
	private String eventLogId = null;
	private Date eventTime = null;
	public static final byte EVENT_FROM_C_CODE = 10;

	private Calendar currentCalendar = Calendar.getInstance(UserContext.getCurrentUserContext().getTimeZone(), UserContext.getCurrentUserContext().getLocale());
	private String cecid = null;
	private int compRc = 0;
	private CommonServiceIncident incident = null;
	
	/**
	 * MicroCodeAnalysisRA ctor.
	 */
	public MicroCodeAnalysisRA ()
	{
		
		Trace.trace(TRACE_MASKD,"<-> ctor");
	}


	public void analyze(ProblemAnalysisEvent event) {
			//check for both rc_b2 & rc_a0 (multiple )
			//priority +1 
			Trace.trace(TRACE_MASKD,"--> analyze()");
			// Any event other than a MicroCodeLevel20a0b fails this cast with ClassCastException.
			MicroCodeLevel20a0b mcl20a0b = (MicroCodeLevel20a0b)event; 
			// The pool id carried by the event selects which incidents are examined.
			IncidentPool thisIP = getAnalyzingIncidentPool(mcl20a0b.getIncidentPoolId());
			
			Iterator ipIterator = thisIP.iterator();
			
			HmcIncident anIncident = null; 
			CommonProblem aProblem = null;
			HmcIncident incidentHolder = new HmcIncident();
			CommonProblem problemHolder = null;
			
			// rc_a0_test is never reset inside the loop, so after the first A0xx match
			// rc_a0_detect stays true and the outcome does not depend on incident order.
			boolean rc_b2_detect = false;
			boolean rc_a0_test = false;
			boolean rc_a0_detect = false;
			
 			while(ipIterator.hasNext())
			{
 				anIncident= (HmcIncident)ipIterator.next();
 				aProblem = anIncident.getProblem();
 				Trace.trace(TRACE_MASKF,": RFE Ref = "+aProblem.getRefcode());
 				
 				//Check for a0
 				if(aProblem.getRefcode().indexOf("A002") != -1) rc_a0_test = true;
 				// Each check is a substring search, so a code matches anywhere within a longer
 				// refcode.
 				if(aProblem.getRefcode().indexOf("A00A") != -1) rc_a0_test = true;
 				if(aProblem.getRefcode().indexOf("A025") != -1) rc_a0_test = true;
 				if(aProblem.getRefcode().indexOf("A042") != -1) rc_a0_test = true;
 				if(aProblem.getRefcode().indexOf("A061") != -1) rc_a0_test = true;
 				if(aProblem.getRefcode().indexOf("A081") != -1) rc_a0_test = true;
 				if(aProblem.getRefcode().indexOf("A09A") != -1) rc_a0_test = true;
 				
 				//Check for b2
 				if(aProblem.getRefcode().indexOf("B0000002") != -1){
 					// If several incidents contain B0000002, the last one returned by the iterator
 					// is the one later updated.
 					incidentHolder = anIncident;
 					problemHolder = aProblem;
 					rc_b2_detect = true;
 				}
 				
 				rc_a0_detect |= rc_a0_test;
 				
			}
 			
 			Trace.trace(TRACE_MASKF,": rc_a0 = "+rc_a0_detect);
 			Trace.trace(TRACE_MASKF,": rc_b2 = "+rc_b2_detect);
 			
 			// Both flags must be set; the placeholder incidentHolder from the declaration is only
 			// touched after a B0000002 match has replaced it. Priority then goes up by one, for
 			// example from 3 to 4.
 			if(rc_a0_detect & rc_b2_detect){
 				//update rfe to 8xxxxxx
 				String tempRefCode = "8"+problemHolder.getRefcode().substring(1);
 				// All but the first character are kept behind a leading 8, so a refcode B0000002
 				// becomes 80000002.
 				problemHolder.setRefcode(tempRefCode);
 				
 				//elevate priority of detect by 1
 				incidentHolder.setPriority(incidentHolder.getPriority() + 1);
 				
 				Trace.trace(TRACE_MASKT,": (a0 & b2 detected, rfe updated!)");
 				Trace.trace(TRACE_MASKT,": refcode="+tempRefCode+" priority = "+incidentHolder.getPriority());
 				
 			}
 			else
 				Trace.trace(TRACE_MASKT,": (a0 & b2 not detected, rfe not updated!)");
 				
			Trace.trace(TRACE_MASKT,": <-- analyze()");
			
		}

}
