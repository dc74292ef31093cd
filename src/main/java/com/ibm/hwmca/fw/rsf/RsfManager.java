package com.ibm.hwmca.fw.rsf;

import com.ibm.hwmca.fw.util.Trace;

/**
 * Gives the remote support facility of this console: the implementation class named below,
 * loaded by name when first asked for, or null while it is not part of the console.
 */
public final class RsfManager {

    private static final String TRACE_MASKF = "XRSFMGRF";

    /** the class of the console's remote support facility and its factory method */
    private static final String CONSOLE_RSF_CLASS = "com.ibm.hwmca.base.rsf.BaseRemoteSupportFacility";
    private static final String CONSOLE_RSF_FACTORY = "getRsf";

    private static RsfManager rsfManager;

    private RemoteSupportFacility consoleRsf;

    private RsfManager() {
    }

    public static synchronized RsfManager getRsfManager() {
        if (rsfManager == null) {
            rsfManager = new RsfManager();
        }
        return rsfManager;
    }

    public synchronized RemoteSupportFacility getConsoleRsf() {
        if (consoleRsf == null) {
            try {
                consoleRsf = (RemoteSupportFacility) Class.forName(CONSOLE_RSF_CLASS)
                        .getMethod(CONSOLE_RSF_FACTORY, new Class[0]).invoke(null, new Object[0]);
            } catch (Exception e) {
                Trace.trace(TRACE_MASKF, "RsfManager.getConsoleRsf:  no remote support facility: " + e);
            }
        }
        return consoleRsf;
    }

    /**
     * Run by the base tower's start (basestart.ini): creates the console's facility, which then
     * registers its RBF handlers while this console is a call-home server.
     */
    public static class Init implements Runnable {
        public void run() {
            Trace.trace(TRACE_MASKF, "-> RsfManager.Init.run()");
            getRsfManager().getConsoleRsf();
            Trace.trace(TRACE_MASKF, "<- RsfManager.Init.run()");
        }
    }
}
