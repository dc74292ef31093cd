package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Arrays;
import java.util.List;

/**
 * Singleton that turns off immediate apply for EC streams named OS, SYSTEM or ZTOWER. Every other
 * name keeps the caller's value.
 */
public final class BaseEcStreamNameListener implements EcStreamNameListener, UpdatesErrorIds {
    /*
     * Setup some constants that will be used for tracing.
     */
    private static final String TRACE_MASKT = "XMCFBNLT";
    private static final String TRACE_MASKF = "XMCFBNLF";
    private static final String TRACE_MASKD = "XMCFBNLD";
    private static final String TRACE_CLASS = "BaseEcStreamNameListener";
    private static final String TRACE_IN = "-> ";
    private static final String TRACE_OUT = "<- ";
    private static final String TRACE_INOUT = "<> ";
    private static final String TRACE_OTHER = "   ";

    /*
     * Setup the class log information.
     */
    private static final FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo(
            (byte) 2, "BsEcNameLstr");

    // Names of all currently "special" EC streams handled by this class
    private static final String NAME_OS = "OS";
    private static final String NAME_SYSTEM = "SYSTEM";
    private static final String NAME_ZTOWER = "ZTOWER";

    // An array of names of all EC streams that are handled by this class
    // If you add any names to this array, please edit the names listed above
    private static final String[] interestingNames = { NAME_OS, NAME_SYSTEM, NAME_ZTOWER };

    // A list of names
    private static final List interesting = Arrays.asList(interestingNames);

    // Singleton instance of this class
    private static BaseEcStreamNameListener theBaseEcStreamNameListener = null;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized BaseEcStreamNameListener getBaseEcStreamNameListener() {
        
        String TRACE_METHOD = ".getBaseEcStreamNameListener()";
        Trace.trace(TRACE_MASKT, TRACE_IN + TRACE_CLASS + TRACE_METHOD);
        
        if (theBaseEcStreamNameListener == null) {
            theBaseEcStreamNameListener = new BaseEcStreamNameListener();
        }
        
        Trace.trace(TRACE_MASKT, TRACE_OUT + TRACE_CLASS + TRACE_METHOD);
        return theBaseEcStreamNameListener;
    }

    private BaseEcStreamNameListener() {
        
        String TRACE_METHOD = ".()";
        Trace.trace(TRACE_MASKT, TRACE_INOUT + TRACE_CLASS + TRACE_METHOD);
    }

    /**
     * Handles EC Streams with certain names: for these the apply mode is never immediate.
     * 
     * @param String The name of the current EC stream
     * @param boolean The immediate status
     * @see com.ibm.hwmca.base.updates.EcStreamNameListener#defaultApplyMode(java.lang.String, boolean)
     */
    public boolean defaultApplyMode(String name, boolean applyNow) {
        
        String TRACE_METHOD = ".defaultApplyMode()";
        Trace.trace(TRACE_MASKT, TRACE_IN + TRACE_CLASS + TRACE_METHOD);

        boolean response = applyNow;

        // The name is trimmed and upper-cased before the lookup, so " os " matches OS. A null name
        // throws NullPointerException.
        if (interesting.contains(name.trim().toUpperCase())) {
            response = false;
        }

        Trace.trace(TRACE_MASKT, TRACE_OUT + TRACE_CLASS + TRACE_METHOD + " - apply now is " + response);
        return response;
    }
}
