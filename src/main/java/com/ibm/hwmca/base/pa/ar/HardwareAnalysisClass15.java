package com.ibm.hwmca.base.pa.ar;

import com.ibm.hwmca.base.pa.event.HardwareDataEventClass15;
import com.ibm.hwmca.base.pa.event.HardwareFailuresClass04;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEvent;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventListener;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Class 15 problem analysis. It looks up the rule for the event's refcode in the IQYP3315.XML rule
 * base and reports a problem built from that rule.
 */
public class HardwareAnalysisClass15 
    extends HardwareAnalysis implements ProblemAnalysisEventListener {
    
         

/**
 * Constructor HardwareAnalysisClass15
 */
public HardwareAnalysisClass15() 
{
    super();

    Trace.trace(TRACE_MASKD, "<-> ctor");
}

    /**
     * This routine implements the Event handler for this class.
     *
     *<P> This routine implements Class 15 Problem Analysis.
     *
     *<P> 1. The IQYP3315.XML rule base is parsed into a HardwareEvent15RuleBase
     * and the HardwareEvent15Rule for the event's refcode is looked up.
     * 
     * <P> 2. Service, priority and messages of the rule are checked and
     * copied into the Problem and Incident; missing values are logged.
     * 
     * <P> 3. The problem is finished and reported.
     *
    */		

public void analyze
( 
   ProblemAnalysisEvent abstract_problem_analysis_event   
) {
   
    Trace.trace(TRACE_MASKD, "--> analyze()");

    super.analyze( abstract_problem_analysis_event);
    
    String XMLFileToUse;
    HardwareEvent15RuleBase rb=null;
 
    // Only HardwareDataEventClass15 events are handled here; any other event type fails this cast
    // with ClassCastException.
    HardwareDataEventClass15 ourEvent=(HardwareDataEventClass15)abstract_problem_analysis_event;   
 
    // setting defaults for category, description, transmit
	getProblem().setCategory(1);
	// These defaults apply to every reported problem. Of the rule's values, only service is later
	// copied onto the problem.
	getProblem().setDescription(1637);
	getProblem().setTransmit(true);
    
 // create hardware event rule base
   
	String baseFilePath;
  
    //- Set the rules base file to select:
    baseFilePath  = 
        getBaseFilePath("paconfig");

	XMLFileToUse = baseFilePath+"IQYP3315.XML";

    // Any parse failure, including a missing file, is only traced. rb then stays null and the
    // branch below logs the failure and returns.
    try {
		rb = 
            HardwareEvent15XMLParser.parseXML(XMLFileToUse);
	}
	catch(Exception e) {
      Trace.trace(TRACE_MASKD, "Exception parsing file");
	}

    // Each early return below logs and ends the analysis without calling finishAndReport, so no
    // problem is reported for that event.
    if ( rb == null ) //* ADEPT did not return rules base *//
    {
       Trace.trace(TRACE_MASKD, ": ADEPT did not return rules base" );

       FrameworkLog f_log = new FrameworkLog(
                             new FrameworkClassLogInfo( 
                                  (byte) 92,
                                       "HWAnalysis15"),
                             HardwareFailuresClass04.XP33_0D_ADEPT_CALL_ERR);
       f_log.log();
       Trace.trace(TRACE_MASKT, "<-- analyze()");
       return;
    }

    // now we need to get the rule for the event's refcode
	HardwareEvent15Rule rule = rb.findRule(ourEvent.getPahRfCod());

	if ( rule == null )
	{
		//* ADEPT returned NULL refcode. *//
		Trace.trace(TRACE_MASKD, ": ADEPT returned NULL refcode." );		
        
		FrameworkLog f_log = new FrameworkLog(
				new FrameworkClassLogInfo( 
				(byte) 92,
				"HWAnalysis15"),
				(short) 5380
				);

		f_log.log();
		
		Trace.trace(TRACE_MASKT, "<-- analyze()");		
		return;		
	}

         
	// An empty service ends the analysis. Service is copied onto the problem only after this check
	// passes.
	if( rule.getService().equals("") )
	{
		Trace.trace(TRACE_MASKD, ": ADEPT returned NULL service" );			
		
		FrameworkLog f_log = new FrameworkLog(
				new FrameworkClassLogInfo( 
				(byte) 92,
				"HWAnalysis15"),
				(short) 7
				);

		f_log.log();

		Trace.trace(TRACE_MASKT, "<-- analyze()");		
		
		return;
	}

	// Service is set before the priority check, so a rule with an empty priority still leaves its
	// service on the problem, even though nothing is reported.
	problem.setService(rule.getService());   	

	if( rule.getPriority().equals("") )
	{

		Trace.trace(TRACE_MASKD, ": ADEPT returned NULL panel_priority." );
	
		FrameworkLog f_log = new FrameworkLog(
				new FrameworkClassLogInfo( 
				(byte) 92,
				"HWAnalysis15"),
				(short) 5
				);

		f_log.log();

		Trace.trace(TRACE_MASKT, "<-- analyze()");		
		
		return;
      
	}
 
	// Priority goes to the incident, not the problem, as the float form the rule provides.
	incident.setPriority(rule.getPriorityAsFloat());    
	// Messages are required for a report. If they are missing, a microcode event is logged under
	// the class log name "04Analysis" instead of "HWAnalysis15".
	if(rule.getMessages() == null)
	{

        FrameworkLog microCodeEvent =
               new FrameworkLog( 
                   new FrameworkClassLogInfo(
                       (byte) 92,
                            "04Analysis"),
                                   (short) 4, (short)1106,0);

        microCodeEvent.log();
	
		Trace.trace(TRACE_MASKT, "<-- analyze()");
		
		return;
	}

	// now we put in our messages
	ArrayList messages = rule.getMessageList();

	// show what we have 
	Trace.trace(TRACE_MASKT, "all of our messages ");
	for(int i=0;i < messages.size(); i++)
	{
		Trace.trace(TRACE_MASKT, "index="+i+" value ="+messages.get(i));
	}

	setMessages(getProblem(), messages);

	//---------------------------------
	// refcode 75110200 code
	//---------------------------------
	if( getProblem().getRefcode().equals("75110200") )
	{		
		String rc_from_test = "rc from test";
		int sim_value = 0;              
		
		if(rc_from_test == null)
		{
			Trace.trace(TRACE_MASKT, "<-- analyze()");
			return;
		}	
					 	
		if(sim_value == 1)
		{
			Trace.trace(TRACE_MASKF, ": Model conversion 75110200, no error");
			
			// send out as N
			getProblem().setService("N");   	
		}	
	}
       		
   	// This is reached only when the rule, service, priority and messages were all present.
   	finishAndReport( ourEvent, problem, incident );
	Trace.trace(TRACE_MASKD, "<-- analyze");	
}  
 

private static final String TRACE_MASKT = "XPAH15AT";
private static final String TRACE_MASKF = "XPAH15AF";
private static final String TRACE_MASKD = "XPAH15AD";

private Calendar currentCalendar = Calendar.getInstance
                    (UserContext.getCurrentUserContext().getTimeZone(),
                     UserContext.getCurrentUserContext().getLocale());

} // End HardwareAnalysisClass15
