package com.ibm.hwmca.base.monitor;

import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.util.Trace;

/**
 * Logs the result of a monitor whose conditions hold: an entry in the console's log under the
 * monitors' log class, with the argument of the action (if any) and what the conditions handed on
 * (e.g. "console threads: 55", the number of threads that MonitorThreads counted).
 */
public class MonitorLog implements MonitorAction, MonitorConstants {

    /**
     * Entry and exit trace mask
     */
    private static final String TRACE_MASKT = "XMONMLGT";

    /**
     * The argument of the action, logged with the result
     */
    private String arg = null;

    // javadoc inherited
    public void init(String arg) {
        Trace.trace(TRACE_MASKT, "<> init(" + arg + ")");
        this.arg = arg;
    }

    // javadoc inherited
    public MonitorActionResult runAction(ObjectWrapper token) {
        Trace.trace(TRACE_MASKT, "-> runAction(" + token.getObject() + ")");
        FrameworkLog log = new FrameworkLog(LOG_INFO, (short) 4);
        // the primary block, which View Console Logs lists
        log.add((byte) 3, (arg != null && arg.length() > 0 ? arg + ": " : "") + token.getObject());
        boolean logged = log.log() != null;
        Trace.trace(TRACE_MASKT, "<- runAction(...) returning " + logged);
        return new MonitorActionResult(logged);
    }

    // javadoc inherited
    public void terminate() {
        Trace.trace(TRACE_MASKT, "<> terminate()");
    }
}
