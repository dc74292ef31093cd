package com.ibm.hwmca.fw.pa.config;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.xml.ClassConfigData;

import java.util.Map;

/**
 *  This class is a base class used to holding information about Analysis Domains.
 *  Each type of Analysis Domain will have a class that inherits from this class.
 */

public abstract class AnalysisDomainData extends ConfigClassData {

    //trace masks
    private static final String TRACE_MASKT = "XPAADDTT";
    private static final String TRACE_MASKF = "XPAADDTF";
    private static final String TRACE_MASKD = "XPAADDTD";

    // Optional domain config constants.
    public static final String DOMAIN_CFG_TIMEOUT = "TimeoutValues";

    //Timeout Value keys
    /**
     *  The Microcode Analysis timeout.  This is the time taken for the information in the
     * FFDC files to get changed into a problem MRU with the correct callouts.
     * For example, the ODW_CREATOR has finished creating its part
     * of the problem.  This is called often.  According to the type of event,
     * some PAs will not be called and the problem may be finished in the first pass.
     */
    public static final String DTO_MICROCODE_ANALYSIS   = "MicroCodeAnalysis";

    /**
     * The Hardware Analysis timeout when the server is runtime.
     * (For Hardware Analysis Domains ONLY)
     * This is the time taken to change all the partial problems created by the
     * microcode PA's into a problem MRU with the correct callouts.  This value is larger
     * than the Microcode Analysis Timeout value.  Some PA's can be expensive, i.e. need
     * to interact with the operator or run procedures.
     */
    public static final String DTO_HARDWARE_ANALYSIS   = "HardwareAnalysis";

    /**
     * The synchronization Timeout.  After receiving a problem, this value specifies
     * a wait time to allow other problems from the same event to be received.
     * this allows for one giant problem to be sent instead of several pieces of a problem.
     */
    public static final String DTO_SYNCHRONIZATION     = "SynchronizationDelay";

    /**
     * The ProblemSynchronizationDelay timeout.  After receiving a problem, this value specifies
     * a wait time to allow other problems from the same event to be received.
     * this allows for one giant problem to be sent instead of several pieces of a problem.
     * This wait time is intended to be lengthier than the SynchronizationDelay.
     */
    public static final String DTO_PROBLEM_SYNCHRONIZATION     = "ProblemSynchronizationDelay";

    /**
     * In general, once an intial problem is sent to Distribution Services, it has to wait
     * for all the other pieces of the tree to be added.  It waits until completion to
     * give Distribution Services more information which of the problem pieces are primary.
     * However, in the case of some long running procedures, it should not wait until completion,
     * rather sent a callout as soon as possible.  This is for callouts due to fence failure or link downs.
     * This value is the length of time between the firing of an event and the timeout
     * when we have a distribution services session with the callouts.
     */
    public static final String DTO_INITIAL_DDE_ANALYSIS = "InitialDDEAnalysis";

    /*
     *  In some processing of problems, when FFDC information start the timer path, we want to
     *  wait longer than the DTO_MICROCODE_ANALYSIS value.
     */
    public static final String DTO_INITIALIZATION_WAIT = "InitializationWait";

    /**
     *  Returns the value of the requested timeout, or -1 if it is missing or invalid
     */
    public int getTimeoutValue(String timeoutKey) {
        // A domain with no TimeoutValues section leaves timeOutMap null. The lookup below then
        // throws, and that exception is caught, so the method returns -1 rather than failing the
        // caller.
        Map timeOutMap=(Map) (getConfigData().get(DOMAIN_CFG_TIMEOUT));
        int timeoutValue=0;
        try {
            // Timeout values are held as decimal strings. "300" yields 300, while "300s" or
            // surrounding spaces fail to parse. A missing key passes null to Integer, which throws
            // NumberFormatException.
            timeoutValue= (new Integer((String)timeOutMap.get(timeoutKey))).intValue();
        } catch (Exception ex) {
            Trace.trace(TRACE_MASKT, "<-> getTimeoutValue: error parsing key (" + timeoutKey + ")");
            // NumberFormatException covers both an absent key and unparsable text, so only the
            // short message is traced. Any other failure, such as a missing section or a
            // non-String value, has its full exception traced.
            if( ex instanceof NumberFormatException) {
                Trace.trace(TRACE_MASKT, "missing or badly formatted value");
            }
            else {
                Trace.trace(TRACE_MASKT, ex);
            }
            // Callers must test for -1 before using the value. A value configured as "-1" cannot
            // be told apart from this error result.
            timeoutValue=-1; // -1 signifies error
        }
        return timeoutValue;
    }

}
