package com.ibm.hwmca.base.monitor;

import com.ibm.hwmca.base.monitor.config.MonitorActionTypeConfig;
import com.ibm.hwmca.base.monitor.config.MonitorConfigParser;
import com.ibm.hwmca.base.monitor.config.MonitorGroupConfig;
import com.ibm.hwmca.base.monitor.config.MonitorsConfig;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.util.HMCTimer;
import com.ibm.hwmca.fw.util.TimerParms;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class's main method is used to start the CCFW monitor. It parses the
 * monitor XML file and sets up the MonitorTasks to run on the timer in
 * accordance with that configuration.
 * 
 */
public class MonitorMgr implements Runnable, MonitorConstants {

    /**
     * Debug trace mask
     */
    private static final String TRACE_MASKD = "XMONMGRD";

    /**
     * Error trace mask
     */
    private static final String TRACE_MASKF = "XMONMGRF";

    /**
     * Entry and exit trace mask
     */
    private static final String TRACE_MASKT = "XMONMGRT";

    /**
     * The number of unexpected errors to log to the HMC file system log before
     * no longer logging them.
     */
    private static final int MAX_UNEXPECTED_ERRORS_TO_LOG = 5;

    /**
     * The number of unexpected errors that have been caught while running the
     * manager.
     */
    private int unexpectedErrors = 0;

    /**
     * Map. key = name of action type value = Integer number of successful
     * uses of the action type so far
     */
    private HashMap actionTypeSuccesses = null;

    /**
     * The XML file containing the config to use for this manager.
     */
    private String xMLFileName = null;

    /**
     * Constructor.
     * 
     * @param xMLFileName
     *            The XML file containing the config to use for this manager.
     * @throws IllegalArgumentException
     *             If xMLFileName is null or zero length
     */
    MonitorMgr(String xMLFileName)
        throws IllegalArgumentException {
        // Initialize usage info
        final String mthdName = "MonitorMgr";

        // A null or empty file name is rejected before anything is parsed.
        if (xMLFileName == null || xMLFileName.length() == 0) {
            throw new IllegalArgumentException();
        }

        this.xMLFileName = xMLFileName;
        Trace.trace(TRACE_MASKT, "<->" + mthdName + "("
            + xMLFileName + ")");
    }

    /**
     * The main method to start the MonitorMgr's monitoring of ccfw.
     * 
     * @param args
     *            parameter 1 - fully qualified name of the XML file containing
     *            the parameters for this monitor
     */
    public static void main(String[] args) {
        // Initialize usage info
        final String mthdName = "main";

        // This class's MonitorMgr instance
        MonitorMgr mgr = null;

        // Holds all the params to the main routine
        StringBuffer argsLine = null;

        try {

            // Tell the world what the args are
            argsLine = new StringBuffer();
            for (int i = 0; i < args.length; i++) {
                argsLine.append(' ');
                argsLine.append(args[i]);
            }
            Trace.trace(TRACE_MASKT, mthdName
                + "() called with the following parameters :"
                + argsLine.toString());

            // If not exactly one arg we can't run
            if (args.length != 1) {
                // Anything other than exactly one argument ends the process before a manager is
                // created.
                System.exit(-1);
            }

            mgr = new MonitorMgr(args[0]);
            (new Thread(mgr, "CCFW Manager Monitor")).start();

            // Kind of lazy but block forever
            while (true) {
                try {
                    // Keeps the main thread alive indefinitely; interrupts are swallowed so they
                    // never end the loop.
                    Thread.sleep(Long.MAX_VALUE);
                } catch (InterruptedException e) {
                    // Ignore and keep blocking
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Processes the XML file passed into our constructor and set up the
     * MonitorTask objects to run on the timer in accordance with that config.
     */
    public void run() {
        // Initialize usage info
        final String mthdName = "run";

        // Contains all the monitors that need setup'ed
        MonitorsConfig config = null;

        // A list containing all of the MonitorGroupConfig objects found in our
        // config
        ArrayList monitorGroups = null;

        // A monitor group from our config
        MonitorGroupConfig monitorGroup = null;

        // Once every X minutes
        long everyXMinutes = 0;

        // A monitor group task to be run on the timer
        MonitorTask task = null;

        // The timer we use for our code
        HMCTimer hMCTimer = null;

        // Parameters to the timer
        TimerParms timerParms = null;

        Trace.trace(TRACE_MASKT, "-> " + mthdName + "()");

        // Process the passed in XML file
        try {
            config = (new MonitorConfigParser(xMLFileName))
                .parseXML();

            // Initialize the action type map.
            // The action type map is used to keep track of how many times the
            // actions have been executed successfully.
            synchronized (this) {

                // The map must be filled before any MonitorTask is created below, because tasks
                // call getSuccessesSoFar, which dereferences it. It is built under this object's
                // lock, the same lock the synchronized accessors use, so task threads see the
                // filled map.
                actionTypeSuccesses = new HashMap();

                // Set up each action type with a 0 value
                Iterator i = config.getActionTypes().values()
                    .iterator();
                while (i.hasNext()) {
                    // Counters are keyed by action type name and shared by every group and monitor
                    // using that type. They start at 0 and nothing in this class resets them.
                    actionTypeSuccesses.put(
                        (((MonitorActionTypeConfig) (i.next()))
                            .getName()), new Integer(0));
                }

            }

            // Get the monitor groups
            monitorGroups = config.getMonitorGroups();

            // Set up the timer if there is work to be done
            if (monitorGroups != null && monitorGroups.size() > 0) {

                hMCTimer = HMCTimer.getHMCTimer();

                Iterator i = monitorGroups.iterator();
                // If a later group throws, the groups already scheduled stay scheduled and the
                // remaining ones are dropped by the catch below.
                while (i.hasNext()) {
                    monitorGroup = (MonitorGroupConfig) i.next();
                    everyXMinutes = monitorGroup.getEveryXMinutes();

                    task = new MonitorTask(monitorGroup, config
                        .getActionTypes(), this);
                    // Schedule every everyXMinutes minutes
                    timerParms = new TimerParms(0,
                        everyXMinutes * 60000 /* milli */, true, null);
                    hMCTimer.schedule(task, timerParms);
                }

            }

        } catch (Throwable t) {
            Trace.trace(TRACE_MASKF,
                "Unexpected throwable caught while "
                    + "running monitor manager : " + t);
            Trace.trace(TRACE_MASKF, t);
            // Every throwable is traced, but only the first five go to the framework log, with
            // code 3.
            if (unexpectedErrors < MAX_UNEXPECTED_ERRORS_TO_LOG) {
                new FrameworkLog(LOG_INFO, (short) 3, t).log();

                unexpectedErrors++;
            }
        }
        Trace.trace(TRACE_MASKT, "<- start()");
    }

    /**
     * Returns the number of successful executions so far of the specified
     * action type.
     * 
     * @param actionTypeName
     *            The name of the action type for which we are to retrieve the
     *            successes so far.
     * @return The number of successful executions so far of the action type.
     */
    synchronized int getSuccessesSoFar(String actionTypeName) {
        // Intentionally not traced

        // Current count for the action type
        Integer successes = null;

        // Defaults to 0 successes
        int result = 0;

        // An unknown name reads as 0 successes.
        successes = (Integer) actionTypeSuccesses.get(actionTypeName);

        if (successes != null) {
            result = successes.intValue();
        }

        return result;
    }

    /**
     * Increments by one the number of times that the action type was
     * successfully run.
     * 
     * @param actionTypeName
     *            The name of the action type whose count we are to increment.
     */
    synchronized void incSuccessesSoFar(String actionTypeName) {
        // Intentionally not traced

        // Current count for the action type
        Integer successes = null;

        successes = (Integer) actionTypeSuccesses.get(actionTypeName);

        // Names missing from the map are ignored, so an unknown action type is never counted and
        // getSuccessesSoFar keeps returning 0 for it.
        if (successes != null) {
            actionTypeSuccesses.put(actionTypeName, new Integer(
                successes.intValue() + 1));
        }
    }
}
