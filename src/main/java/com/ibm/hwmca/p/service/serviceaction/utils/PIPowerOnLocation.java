package com.ibm.hwmca.p.service.serviceaction.utils;

import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.service.serviceaction.DefaultServiceAction;

import java.util.Map;

/**
 * PIPowerOnLocation contains code to perform the Power On
 * utility.
 *
 */


public class PIPowerOnLocation extends DefaultServiceAction {

    /**
     * Trace masks for this class; entry and exit tracing here uses TRACE_MASKT.
     */
    private static final String TRACE_MASKT = "XRVPPONT";
    private static final String TRACE_MASKF = "XRVPPONF";
    private static final String TRACE_MASKD = "XRVPPOND";

/**
 * The no-argument constructor only traces, so all setup is left to the superclass default
 * constructor.
 */
public PIPowerOnLocation()
{
    Trace.trace(TRACE_MASKT,  "<> PIPowerOnLocation default ctor");
}

/**
 * Rebuilds the action from persisted data. The superclass call must come first, and any
 * ServiceActionException it throws passes to the caller.
 */
public PIPowerOnLocation(PersistentData persistentData) 
   throws ServiceActionException
{
    super(persistentData);

    Trace.trace(TRACE_MASKT,  "<> PIPowerOnLocation persistent data ctor. persistentData: "+persistentData); 
}



/* ---------------------------------------------------------------- */
/*  start()                                                         */
/* ---------------------------------------------------------------- */
public void start(Map userData) 
    throws ServiceActionException 
{
    // Set the progress text for the busy dialogs.
    // This must be done before starting the service action.
    progressHeading = new LocalizableText("Power On utility progress");
    progressStart = new LocalizableText("Power On utility starting...");
    progressEnd = new LocalizableText("Power On utility ending...");
  
    // Set the name of the rules file to use in this service action.
    setRulesFile ("data/service/rules/p/utils/PIPowerOnUtilityRules.xml");

    // Start the action; this drives the state machine defined in the rules file.
    super.start(userData);

}


} // end class PIPowerOnLocation
