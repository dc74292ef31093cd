/*
 * Records repair events and errors for the service framework. logError builds a FrameworkLog under
 * one of two class log infos and writes it to the error or info microcode log. When a user data
 * map is given, it also traces through PETrace and shows a common message panel through the map's
 * display handle. logEvent turns a symbolic event number into framework Log records, service
 * history entries on the map's problem, or both, and hands unknown symbols to logError. The
 * logAvailableTraceInfo overloads send a trace text to logError as an informational entry. The
 * logging methods are static and carry their context in the userData map.
 */
package com.ibm.hwmca.xfw.service.utils;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.MicrocodeLogAttributes;
import com.ibm.hwmca.fw.pa.persist.PersistenceNotInitializedException;
import com.ibm.hwmca.fw.pa.persist.ProblemPersistenceException;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemNotRegisteredException;
import com.ibm.hwmca.fw.pa.problem.history.HistoryEntry;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.hwmca.xfw.service.PETrace;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RVCommonLogging {

    /**
     * TRACE_MASKT brackets the entry and exit traces, and TRACE_MASKF carries the input values and
     * progress lines in logError and logEvent.
     */
    private static final String TRACE_MASKT = "XRVXLOGT";
    private static final String TRACE_MASKF = "XRVXLOGF";
    private static final String TRACE_MASKD = "XRVXLOGD";   

    /**
     * Return codes. logError treats any sysRc below XRV_LOG_ISSUED as not yet logged, so an error
     * action then writes a log and returns XRV_LOG_ISSUED.
     */
    public static final int XRV_NO_ERROR = 0;
    public static final int XRV_COMP_RC_SET = 2;
    public static final int XRV_LOG_ISSUED = 8;
    
    /**
     * logType values for logError: XRV_PROC_38 selects class38Error, and any other value,
     * including XRV_BASE_A2, selects classA2Error.
     */
    public static final char XRV_BASE_A2 = 'A';
    public static final char XRV_PROC_38 = '3';
    
    /**
     * action values for logError: XRV_LOG_ERROR takes the error branch, and any other value falls
     * to the informational branch.
     */
    public static final char XRV_LOG_INFORMATIONAL = 'I';
    public static final char XRV_LOG_ERROR = 'E';
    
    /**
     * Class log infos handed to each FrameworkLog built in logError; which one is used depends
     * only on logType.
     */
    private static final FrameworkClassLogInfo classA2Error = 
      new FrameworkClassLogInfo((byte)0xA2, "RV_BaseErr");
    private static final FrameworkClassLogInfo class38Error = 
      new FrameworkClassLogInfo((byte)0x38, "RV_ProcErr");

    /**
     * Record codes passed as the second argument of the Log records that logEvent builds for the
     * RV end, exchange, validate, isolate and combo cases.
     */
    private static final byte XLOG_RVEND        = 0x08; 
    private static final byte XLOG_RVDELAY      = 0x0A; 
    private static final byte XLOG_RVREPLAC     = 0x0D; 
    private static final byte XLOG_RVRECREA     = 0x0E; 
    private static final byte XLOG_RVEXTISO     = 0x11; 
    private static final byte XLOG_RVPANTRC     = 0x19; 
    private static final byte XLOG_RVCOMBO      = 0x20; 
    private static final byte XLOG_RVVALID      = 0x21; 
    
    /**
     * Block id under which each exchange text line is added to its Log record in the replace case.
     */
    private static final byte EXCHANGE_TEXT_BLOCK = 0x01;

    /**
     * Error id that logError receives from logEvent when the symbol has no case.
     */
    public static short XRV_LOG_260E = 0x260E;
    public static short XRV_LOG_260F = 0x260F;
    
    /**
     * Symbolic event numbers accepted by logEvent. XRV_LOG_CPNLEN, XRV_LOG_REPORT_REP and
     * XRV_LOG_ADD_REPAIR have no case there and go to its default branch.
     */
    public static final short XRV_LOG_RVSTART     =    1 ;
    public static final short XRV_LOG_RVEND       =    2 ;
    public static final short XRV_LOG_RVDELAY     =    3 ;
    public static final short XRV_LOG_RVREPLAC    =    4 ;
    public static final short XRV_LOG_RVVALIDATE  =    6 ;
    public static final short XRV_LOG_RVEXTISO    =    7 ;
    public static final short XRV_LOG_RVSHCLOS    =    8 ;
    public static final short XRV_LOG_RVSHNEWD    =    9 ;
    public static final short XRV_LOG_RVCOMBO     =   10 ;
    public static final short XRV_LOG_RVCANCEL    =   11 ;
    public static final short XRV_LOG_REPORT_REP  =   12 ;
    public static final short XRV_LOG_ADD_REPAIR  =   13 ;
    public static final short XRV_LOG_CPNLEN      =    5 ;
    
    public void RVCommonLogging() {}
    
    
    /**
     * Logs trace as an informational class38Error entry with error id and reason 0. Because the
     * action is not XRV_LOG_ERROR, it writes the info log and returns XRV_NO_ERROR. The trace text
     * also serves as the panel's debug message and as the closing trace line.
     */
    public static int logAvailableTraceInfo(String trace,Throwable t,Map userData) {
        return logError(XRV_PROC_38, XRV_LOG_INFORMATIONAL, 
                        XRV_NO_ERROR, (short)0, 0, t,
                        trace, trace, userData);
    } /*end logAvailableTraceInfo*/
    
    /**
     * Passes no exception and no user data, so logError traces through the global Trace and shows
     * no panel.
     */
    public static int logAvailableTraceInfo(String trace) {        
        return logAvailableTraceInfo(trace,null,null);
    } /*end logAvailableTraceInfo(String)*/
    
    /**
     * Passes no exception; the panel is shown only if userData holds a display handle.
     */
    public static int logAvailableTraceInfo(String trace,Map userData) {        
        return logAvailableTraceInfo(trace,null,userData);
    } /*end logAvailableTraceInfo(String,Map)*/
    
    /**
     * Passes no user data, so the exception reaches the log record but no panel is shown.
     */
    public static int logAvailableTraceInfo(String trace,Throwable t) {
        return logAvailableTraceInfo(trace,t,null);
    } /*end logAvailableTraceInfo(String,Throwable)*/

    /**
     * Builds a FrameworkLog, writes it to the error or info log according to action, shows the
     * matching message panel when userData is given, and returns the resulting code. Example:
     * action XRV_LOG_ERROR with sysRc XRV_COMP_RC_SET (2) writes the error log and returns 8. The
     * same call with sysRc 8 or more writes nothing and returns sysRc. Any other action writes the
     * info log and returns sysRc.
     */
    public static int logError(char logType, char action, int sysRc, //enums
                               short errorId, int errorReason, Throwable debugException, //errorInfo
                               String endTrace, String debugMessage, Map userData) { //for petracing
        
        final short user = 0;
        int returnCode = XRV_NO_ERROR;
        
        final String mask = TRACE_MASKT;
        final String funcName = "RVCommonLogging.logError";
        final String argsErrorId = "    errorId ";
        final String argsSysRc = "    sysRc ";
        final String argsErrorReason = "    errorReason ";
        // Stays null without userData; the panel steps run only when userData is non-null.
        GenericGui displayHandle = null;
        
        // With a map, traces go through PETrace for that map. Without one, they go to the global
        // Trace, and the entry line is marked with null userData.
        if (userData != null) {
            PETrace.petrace(userData, mask, "-> " + funcName);
            PETrace.petrace(userData, TRACE_MASKF, "   Input data:");
            PETrace.petrace(userData, TRACE_MASKF, "    logType " + logType);
            PETrace.petrace(userData, TRACE_MASKF, "    action " + action);
            PETrace.petrace(userData, TRACE_MASKF, argsSysRc + sysRc);
            PETrace.petrace(userData, TRACE_MASKF, argsErrorId + errorId);
            PETrace.petrace(userData, TRACE_MASKF, argsErrorReason + errorReason);
            if (debugMessage != null) {
                PETrace.petrace(userData, TRACE_MASKF, "    debugMessage " + debugMessage);
            } /*end if*/
        } else {
            Trace.trace(mask, "-> " + funcName + " null userData");
            Trace.trace(TRACE_MASKF, "   Input data:");
            Trace.trace(TRACE_MASKF, "    logType " + logType);
            Trace.trace(TRACE_MASKF, "    action " + action);
            Trace.trace(TRACE_MASKF, argsSysRc + sysRc);
            Trace.trace(TRACE_MASKF, argsErrorId + errorId);
            Trace.trace(TRACE_MASKF, argsErrorReason + errorReason);
            if (debugMessage != null) {
                Trace.trace(TRACE_MASKF, "    debugMessage " + debugMessage);
            } /*end if*/
        } /*end if*/

        Log logInfo = null; 
        // logType picks the class log info; errorId, errorReason and debugException are passed
        // into the record.
        if (logType == XRV_PROC_38) {
            logInfo = new FrameworkLog(class38Error, user, errorId, errorReason, debugException);        
        } else {
            logInfo = new FrameworkLog(classA2Error, user, errorId, errorReason, debugException);
        } /*end if*/

        if(userData != null) {
        	// DISPLAY_HANDLE must hold a GenericGui, or this cast throws ClassCastException.
        	displayHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
        }
        switch (action) {
        case XRV_LOG_ERROR:
            // Codes at or above XRV_LOG_ISSUED mean a log was already issued, so nothing is
            // written again and the caller's code passes through.
            if (sysRc < XRV_LOG_ISSUED) {
                logInfo.log(MicrocodeLogAttributes.ERROR_LOG); 
                returnCode = XRV_LOG_ISSUED;
                if (userData != null) {
                    // debug_message is put in the bean's data map, with an empty string when
                    // debugMessage is null, so the key is always set.
                    PBLogErrorMessage logErrorMsgBean = new PBLogErrorMessage();
                    HashMap hmTemp = new HashMap();
                    if (debugMessage != null) {
                        hmTemp.put("debug_message", debugMessage);
                    } else {
                        hmTemp.put("debug_message", "");
                    }
                    logErrorMsgBean.setDataMap(hmTemp);
                    // Any exception from replace, including a failed cast of its result, is traced
                    // and swallowed, so the returned code still reflects the log write.
                    try {
                        logErrorMsgBean = (PBLogErrorMessage)displayHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", logErrorMsgBean.getTemplateName(),                                                   logErrorMsgBean, userData);  
                    } catch (Exception e) {
                        PETrace.petrace(userData, TRACE_MASKF, "    displayHandle.replace exception caught: " + e);
                        PETrace.petrace(userData, e);
                    } /*end try*/
        	    } /*end if*/
            } else { 
                returnCode = sysRc; 
            } /*end if*/
            break;
        default:
        {
            // Any action other than XRV_LOG_ERROR, such as XRV_LOG_INFORMATIONAL, writes the info
            // log whatever sysRc is and returns sysRc.
            returnCode = sysRc;
            logInfo.log(MicrocodeLogAttributes.INFO_LOG);
            if (userData != null) {
            	// Same panel steps as the error branch, but with the info message bean and the
            	// bean's own template.
            	PBLogInfoMessage logInfoMsgBean = new PBLogInfoMessage();
            	HashMap hmTemp = new HashMap();
                if (debugMessage != null) {
                	hmTemp.put("debug_message", debugMessage);
                } else {
                	hmTemp.put("debug_message", "");
                }
                logInfoMsgBean.setDataMap(hmTemp);
                try {
                	logInfoMsgBean = (PBLogInfoMessage)displayHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", logInfoMsgBean.getTemplateName(), logInfoMsgBean, userData);
                } catch (Exception e) {
                    PETrace.petrace(userData, TRACE_MASKF, "    displayHandle.replace exception caught: " + e);
                    PETrace.petrace(userData, e);
                } /*end try*/
            } /*end if*/
        } /*prep for exit*/
        break;
        } /*end switch*/
        
        // Exit trace. endTrace, when given, follows as a final line, which is how
        // logAvailableTraceInfo echoes its trace text.
        if (userData != null) {
            PETrace.petrace(userData, mask, "<- " + funcName);
            if (endTrace != null) {
                PETrace.petrace(userData, mask, endTrace);
            } /*end if*/
        }  else {
            Trace.trace(mask, "<- " + funcName + " null userData");
            if (endTrace != null) {
                Trace.trace(TRACE_MASKF, endTrace);
            } /*end if*/
        } /*end if*/
        return returnCode;        
    } /* end logError */
    
    /**
     * Dispatches one symbolic event. Start, delay, problem close, new data and cancel add service
     * history entries to the map's PROBLEM. Validate, isolate and combo each write one Log record.
     * RV end writes a Log record and then two history entries. Replace writes one record per FRU.
     * Handled symbols return XRV_NO_ERROR. userData must be non-null, and the history and replace
     * cases need a CommonProblem under PROBLEM.
     */
    public static int logEvent(short symName, Map userData) {
    	// History entry codes handed to logServiceHistory for each event.
    	final byte service_process_start = 4;
        final byte repair_ended = 9;
        final byte delay_repair_flag = 5;
        final byte problem_closed = 32;
        final byte new_problem_data = 12;
        final byte repair_canceled = 19;
        final short user = 0;
        int returnCode = XRV_NO_ERROR;
        // Stays 0 and is passed as errorReason for unknown symbols.
        int displacement = 0;
        String funcName = "RVCommonLogging.logEvent";
        String argsSymName = "    symName ";
        String endTrace = "<- " + funcName;
        
        PETrace.petrace(userData, TRACE_MASKT, "-> " + funcName);
        PETrace.petrace(userData, TRACE_MASKF, "   Input data:");
        PETrace.petrace(userData, TRACE_MASKF, argsSymName +  symName);
       
        // One timestamp is shared by every Log record of this call, so all records of the replace
        // loop carry the same time.
        Date date = new Date();
        switch (symName) {
        case XRV_LOG_RVSTART:
        	PETrace.petrace(userData, TRACE_MASKF, " logging Service History repair start");
            logServiceHistory(service_process_start, userData);
            break;
        case XRV_LOG_RVEND:
            PETrace.petrace(userData, TRACE_MASKF, " logging RV end");
            Log endLog = new Log((byte) 15, XLOG_RVEND, user,
                    "REPAIR_END", date, null, null, null);
            endLog.log();
            PETrace.petrace(userData, TRACE_MASKF, " logged RV end");
            PETrace.petrace(userData, TRACE_MASKF, " logging Service History repair ended");
            // Repair ended is added to the history before problem closed.
            logServiceHistory(repair_ended, userData);
            PETrace.petrace(userData, TRACE_MASKF, " logging Service History problem closed");
            logServiceHistory(problem_closed, userData);
            break;
        case XRV_LOG_RVDELAY:
        	PETrace.petrace(userData, TRACE_MASKF, " logging Service History repair delay");
            logServiceHistory(delay_repair_flag, userData);
            break;
        case XRV_LOG_RVREPLAC:
            Log exchLog = new Log((byte) 15, XLOG_RVREPLAC, user,
            		"RV_EXCHANGE", date, null, null, null);
            // The replace case needs PROBLEM and FRU_LIST in userData. A null FRU_LIST throws at
            // iterator(), and an empty list writes no record.
            Problem cp = (CommonProblem) userData.get("PROBLEM");
            StringBuffer logBuffer = new StringBuffer(); 
            List fruList = (List)userData.get("FRU_LIST");
            // Writes one Log record per ServiceableElement, each holding a single text block.
            Iterator it = fruList.iterator();
            while(it.hasNext()) {            	
            	ServiceableElement fru = (ServiceableElement)it.next();
                // The buffer is reused across FRUs, so it is cleared before each FRU's text is
                // built.
                logBuffer.setLength(0);
                exchLog = new Log((byte) 15, XLOG_RVREPLAC, user,
                        "RV_EXCHANGE", date, null, null, null);
        		// The text is the problem number, two spaces, the FRU's LOCATION property, four
        		// spaces, then new; problem 17 at location A1 gives "17  A1    new".
        		logBuffer.append(cp.getProblemNumber());
        		logBuffer.append("  ");
        		logBuffer.append(fru.getProperty("LOCATION"));
        		logBuffer.append("  ");
        		logBuffer.append("  ");
                logBuffer.append("new");
                if (logBuffer.length() > 0) {
                    String logData = logBuffer.toString();
                    exchLog.add(EXCHANGE_TEXT_BLOCK, logData);
                } /*end if*/                
                exchLog.log();
            } /*end while*/
            break;
        case XRV_LOG_RVVALIDATE:
            PETrace.petrace(userData, TRACE_MASKF, " logging RV validate");
            Log rvValidateLog = new Log((byte) 15, XLOG_RVVALID, user,
                    "RV_VERIFY", date, null, null, null);
            rvValidateLog.log();
            break;
        case XRV_LOG_RVEXTISO:
            PETrace.petrace(userData, TRACE_MASKF, " logging RV isolate");
            Log extIsoLog = new Log((byte) 15, XLOG_RVEXTISO, user,
                    "RV_ISOLATE", date, null, null, null);
            extIsoLog.log();            
            break;
        case XRV_LOG_RVSHCLOS:
        	PETrace.petrace(userData, TRACE_MASKF, " logging Service History problem close");
            logServiceHistory(problem_closed, userData);
            break;
        case XRV_LOG_RVSHNEWD: //new data for repair
        	PETrace.petrace(userData, TRACE_MASKF, " logging Service History new data for repair");
            logServiceHistory(new_problem_data, userData);
            break;
        case XRV_LOG_RVCOMBO:
            PETrace.petrace(userData, TRACE_MASKF, " logging RV combo");
            Log rvComboLog = new Log((byte) 15, XLOG_RVCOMBO, user,
                    "RV_COMBO", date, null, null, null);
            rvComboLog.log();
            break;
        case XRV_LOG_RVCANCEL:
            PETrace.petrace(userData, TRACE_MASKF, " logging Service History RV cancel");
            logServiceHistory(repair_canceled, userData);
            break;
        default:
        {
            // Unknown symbols, such as XRV_LOG_ADD_REPAIR, go to logError as a base error with id
            // XRV_LOG_260E. returnCode is still 0, below XRV_LOG_ISSUED, so an error log is
            // written, the error panel is requested, and 8 is returned. This path skips the exit
            // trace below.
            return logError(XRV_BASE_A2, XRV_LOG_ERROR, 
                            returnCode, XRV_LOG_260E, displacement, null,
                            null, null, userData);
        } //end default
        } /*end switch*/
        PETrace.petrace(userData, TRACE_MASKT, "<- " + funcName);
        
        return returnCode;
    } //end logEvent
    
    /**
     * Adds a service history entry with the given code to the CommonProblem stored under PROBLEM
     * in userData. The switch has only a default branch, so every code takes the same path. Not
     * registered, not initialized and persistence exceptions are traced and swallowed, so logEvent
     * carries on and keeps its own return code.
     */
    private static void logServiceHistory(byte ServiceHistoryEntry, Map userData) {
        HistoryEntry entry = null;
        switch (ServiceHistoryEntry) {
        default:
        {
            entry = new HistoryEntry(ServiceHistoryEntry);
            CommonProblem cp = (CommonProblem) userData.get("PROBLEM");
            try {
                cp.addHistory(entry);
            } catch (ProblemNotRegisteredException pnre) {
                PETrace.petrace(userData, TRACE_MASKF, "    addHistory ProblemNotRegisteredException caught: " + pnre);
                PETrace.petrace(userData, pnre);
            } catch (PersistenceNotInitializedException pnie) {
                PETrace.petrace(userData, TRACE_MASKF, "    addHistory ProblemNotInitializedException caught: " + pnie);
                PETrace.petrace(userData, pnie);
            } catch (ProblemPersistenceException ppe) {
                PETrace.petrace(userData, TRACE_MASKF, "    addHistory ProblemPersistenceException caught: " + ppe);
                PETrace.petrace(userData, ppe);
            } //end try
        } //end default
            } //end switch
         
    }
    
}
