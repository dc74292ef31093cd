/*
 * Runs the remote-connection control script and the modem setup script as root and returns their
 * exit codes. Every script run is serialized on one shared lock. Each command method goes through
 * execute, which checks the daemon, runs init when the daemon is not up, and writes the current
 * configuration before running the command. Loading the class resolves the configuration directory
 * and starts a background modem query, so early calls can wait on the lock until that query ends.
 */
package com.ibm.hwmca.fw.rcs;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.rcs.modemcfg.ModemConfigManager;
import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;

public class RcsControl {
    private static final String TRACE_MASKT = "XRCSCTRT";
    private static final String TRACE_MASKF = "XRCSCTRF";
    private static final String TRACE_MASKD = "XRCSCTRD";

    private static final String PROG_MODEM = "rcsModemSecure.pl";
    private static final String PROG_NAME = "rcsControl.pl";

    /**
     * Codes compared against the setup script's exit status; only values below 10 are copied into
     * modemType, so MODEM_LOCK (201) leaves the stored type unchanged.
     */
    public static final int MODEM_NONE = 0;
    public static final int MODEM_GENERIC = 1;
    public static final int MODEM_MULTITECH_INT_56K = 2;
    public static final int MODEM_MULTITECH_EXT_56K = 3;
    public static final int MODEM_MULTITECH_EXT_33K = 4;
    public static final int MODEM_MICROCOM_DESKPORTE = 5;
    public static final int MODEM_LOCK = 201;

    /**
     * Last modem code below 10 reported by the setup script; it stays MODEM_NONE until a query
     * completes.
     */
    public static int modemType = MODEM_NONE;

    /**
     * Shared monitor for every script run here, including the background query thread, so no two
     * scripts run at once.
     */
    private static Object lock = new Object();

    public static String configPath;
    static {
        try {
            configPath = BaseFileControl.getFilePath("rcsconfig");
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF,"Exception: "+e);
            // Fallback directory used only when the file-path lookup throws.
            configPath = "/opt/ccfw/data/rcs";
        }

        // Runs at class load; the thread holds lock while the setup script runs, so a command
        // issued right after loading blocks until the query finishes.
        queryModemBackground();
    }

    private RcsControl() {
    }

    /**************************************
     * rcsControl Execute Commands
     **************************************/
    public static int startDial() {
        // Each command method passes one option to execute and returns the script's exit status,
        // or -1 when the script could not be launched.
        return execute("--startdial");
    }
    public static int stopDial() {
        return execute("--stopdial");
    }

    public static int startVpn() {
        return execute("--startvpn");
    }

    public static int stopVpn() {
        return execute("--stopvpn");
    }

    public static int startServiceVpn() {
        return execute("--startservicevpn");
    }

    public static int stopServiceVpn() {
        return execute("--stopservicevpn");
    }

    public static int startServiceDial() {
        return execute("--startservicedial");
    }

    public static int stopServiceDial() {
        return execute("--stopservicedial");
    }

    public static int startRemDial() {
        return execute("--startremdial");
    }

    public static int stopRemDial() {
        return execute("--stopremdial");
    }

    public static int startRemVpn() {
        return execute("--startremvpn");
    }

    public static int stopRemVpn() {
        return execute("--stopremvpn");
    }

    public static int startRemVpnBkp() {
        return execute("--startremvpnbkp");
    }

    public static int stopRemVpnBkp() {
        return execute("--stopremvpnbkp");
    }

    public static int forceUpdate() {
        return execute("--updateconfig");
    }

    public static int runModemAnswer() {
        return execute("--runmodemanswer");
    }

    public static int stopModemAnswer() {
        return execute("--stopmodemanswer");
    }
    
    public static int serviceStatus() {
    	return execute("--servicestatus");
    }

    public static int quit() {
        return execute("--quit");
    }


    /**************************************
     * rcsControl init command
     **************************************/
    public static int init() {
        Trace.trace(TRACE_MASKT,"--> init()");

        int rc = 0;
        synchronized(lock) {
            try {
                // The configuration is written first so that the daemon started below reads
                // current data from configPath.
                RcsConfig rcsConfig = RcsConfig.getRcsConfig();
                rcsConfig.storeConfig();
                rc = RootProcess.executeProgram(PROG_NAME+" --data "+configPath);
            } catch (IOException e) {
                Trace.trace(TRACE_MASKF, "Exception: "+e);
                // -1 marks a launch failure, as distinct from the script's own exit codes.
                rc = -1;
            }
        }

        Trace.trace(TRACE_MASKT, "<-- init() ["+rc+"]");
        return rc;
    }

    /****************************************
     * Execute a command
     ****************************************/
    private static int execute(String parms) {
        Trace.trace(TRACE_MASKT, "--> execute( "+parms+" )");

        String cmdline = PROG_NAME + " "+parms;
        int rc = 0;
        synchronized(lock) {
            try {
                // Probes the daemon; any nonzero status is treated as not running and triggers
                // init.
                rc = RootProcess.executeProgram(PROG_NAME+" --checkdaemon");
                if (rc != 0) {
                    // init locks the same monitor again, which does not block because Java
                    // monitors are reentrant; its return code is overwritten by the command run
                    // below.
                    init();
                }

                RcsConfig rcsConfig = RcsConfig.getRcsConfig();
                // The configuration is stored again before every command, even right after init
                // stored it.
                rcsConfig.storeConfig();
                rc = RootProcess.executeProgram(PROG_NAME+" "+parms);
            } catch (IOException e) {
                Trace.trace(TRACE_MASKF, "Exception: "+e);
                rc = -1;
            }
        }
        Trace.trace(TRACE_MASKT, "<-- execute() ["+rc+"]");
        return rc;
    }

    /****************************************
     * queryModem
     * return: none, generic, multitech 56k
     ***************************************/
    public static int queryModem() {
		Trace.trace(TRACE_MASKT, "--> queryModem()");

        String cmdline = PROG_MODEM + " --setup";
        int rc = 0;
        synchronized(lock) {
            try {
                // If launching throws, rc stays 0 and the check below sets modemType to
                // MODEM_NONE.
                rc = RootProcess.executeProgram(cmdline);
            } catch (IOException e) {
                Trace.trace(TRACE_MASKF, "Exception: "+e);
            }
        }
        // For example, an exit code of 2 stores MODEM_MULTITECH_INT_56K, while 201 is not below 10
        // and keeps the previous type.
        if ((rc < 10)) {
            modemType = rc;
        }

		Trace.trace(TRACE_MASKT, "<-- queryModem() ["+rc+"]");
        return rc;
    }

    public static int resetModem() {
		Trace.trace(TRACE_MASKT, "--> queryModem()");
        // The configured post-init string is appended after --reset as the script's last
        // argument(s).
        String modeminitcmd = ModemConfigManager.getModemConfigManager().getModemConfig().getPostInitString();

        String cmdline = PROG_MODEM + " --setup --reset "+modeminitcmd;
        int rc = 0;
        synchronized(lock) {
            try {
                rc = RootProcess.executeProgram(cmdline);
            } catch (IOException e) {
                Trace.trace(TRACE_MASKF, "Exception: "+e);
            }
        }
        if ((rc < 10)) {
            modemType = rc;
        }

		Trace.trace(TRACE_MASKT, "<-- queryModem() ["+rc+"]");
        return rc;
    }


    /**
     * Returns immediately; the result is visible only through modemType once the thread finishes.
     */
    public static void queryModemBackground() {
		Trace.trace(TRACE_MASKT, "<-> queryModem()");

        new Thread() {

            public void run() {
                synchronized(lock) {
                    String cmdline = PROG_MODEM + " --setup";
                    int rc = 0;
                    try {
                        rc = RootProcess.executeProgram(cmdline);
                    } catch (IOException e) {
                        Trace.trace(TRACE_MASKF, "Exception: "+e);
                    }
                    if ((rc < 10)) {
                        modemType = rc;
                    }
                    // Logs the raw exit code, including values 10 and above that were not stored.
                    Trace.trace(TRACE_MASKF, "Modem Type: "+rc);
                }
            };
        }.start();
    }

    /**
     * May still be MODEM_NONE if the background query started at class load has not finished.
     */
    public static int getModemType() {
        return modemType;
    }
}
