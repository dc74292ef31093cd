package com.ibm.hwmca.base.monitor;

import com.ibm.hwmca.base.monitor.config.MonitorActionConfig;
import com.ibm.hwmca.base.monitor.config.MonitorActionTypeConfig;
import com.ibm.hwmca.base.monitor.config.MonitorConditionConfig;
import com.ibm.hwmca.base.monitor.config.MonitorConfig;
import com.ibm.hwmca.base.monitor.config.MonitorGroupConfig;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.util.HMCTimerTask;
import com.ibm.hwmca.fw.util.TimerTaskExecutionControl;
import com.ibm.hwmca.fw.util.Trace;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This object is set up to run on the timer by MonitorMgr. It performs the
 * actions triggered by the monitor group once every however often the monitor
 * group specifies.
 * 
 */
public class MonitorTask implements HMCTimerTask, Runnable,
    MonitorConstants {

    /**
     * Debug trace mask
     */
    private static final String TRACE_MASKD = "XMONMNTD";

    /**
     * Error trace mask
     */
    private static final String TRACE_MASKF = "XMONMNTF";

    /**
     * Entry and exit trace mask
     */
    private static final String TRACE_MASKT = "XMONMNTT";

    /**
     * The number of unexpected errors to log to the HMC file system log before
     * no longer logging them.
     */
    private static final int MAX_UNEXPECTED_ERRORS_TO_LOG = 5;

    /**
     * The monitor group that we are to be using.
     */
    private MonitorGroupConfig monitorGroup = null;

    /**
     * The monitor action types that we are to be using. Map where...
     * 
     * key = name of the type (not the user assigned name really just the
     * inbuilt type name)
     * 
     * value = MonitorActionTypeConfig object corresponding to the type name.
     */
    private HashMap actionTypes = null;

    /**
     * Reference to the manager that tells us how many times actions have
     * been run successfully.
     */
    private MonitorMgr monitorMgr = null;

    /**
     * The number of unexpected errors that have been caught while running the
     * task.
     */
    private int unexpectedErrors = 0;

    /**
     * Constructor.
     * 
     * @param actionTypes
     *            Complex data structure (actually a map).
     * 
     * key = name of the type (not the user assigned name really just the
     * inbuilt type name)
     * 
     * value = MonitorActionTypeConfig object corresponding to the type name.
     * 
     * @param monitorMgr
     *            Reference to the manager that tells us how many times
     *            actions have been run successfully
     * 
     * @param monitorGroup
     *            The monitor group that we are to be running out of.
     * @throws IllegalArgumentException
     *             If monitorGroup or actionTypes is null
     */
    MonitorTask(MonitorGroupConfig monitorGroup, HashMap actionTypes,
        MonitorMgr monitorMgr)
        throws IllegalArgumentException {
        // Initialize usage info
        final String mthdName = "MonitorTask";

        // iterator to the actiontypes
        MonitorActionTypeConfig actionType = null;

        if (monitorGroup == null) {
            throw new IllegalArgumentException();
        }

        if (actionTypes == null) {
            throw new IllegalArgumentException();
        }

        this.monitorGroup = monitorGroup;

        this.actionTypes = actionTypes;

        // monitorMgr is not checked, but runActions and maxSuccessesAlreadyForAllActions call it,
        // so it must be non-null. actionTypes is kept by reference, not copied here.
        this.monitorMgr = monitorMgr;

        unexpectedErrors = 0;

        Trace.trace(TRACE_MASKT, "<->" + mthdName + "("
            + monitorGroup + ", " + actionTypes + ", "
            + monitorMgr + ")");
    }

    /**
     * The main method. Does nothing.
     * 
     * @param args
     *            Program arguments
     */
    public static void main(String[] args) {
    }

    // javadoc inherited
    public void run(TimerTaskExecutionControl timerTaskExecutionControl,
        Object runParms) {
        // Initialize usage info
        final String mthdName = "run";

        // What do we do with a reference to ourself
        MonitorTask task = null;

        // Each timer firing starts a new thread running run() and returns at once. A run that
        // outlasts the period can overlap the next one; success counters are kept under
        // MonitorMgr's lock.
        Trace.trace(TRACE_MASKT, "->" + mthdName + "("
            + timerTaskExecutionControl + ", "
            + runParms + ")");

        // Start a thread to run this monitor group task
        (new Thread(this, "CCFW Monitor Thread")).start();

        Trace.trace(TRACE_MASKT, "<-" + mthdName + "(...)");
    }

    /**
     * Evaluates all the conditions for the monitor group and if all of them are
     * true then runs monitor actions for the monitor group.
     */
    public void run() {
        // Initialize usage info
        final String mthdName = "run";

        // List of type MonitorConfig.
        ArrayList monitors = null;

        // A monitor from the list of monitors
        MonitorConfig monitor = null;

        // List of type MonitorConditionConfig
        ArrayList conditions = null;

        // List of type MonitorActionConfig
        ArrayList actions = null;

        // Passed to the conditions and actions of a monitor.
        ObjectWrapper token = null;

        // List of type String. Holds the string in the "mark" attribute for
        // every action that has been successfully run.
        ArrayList actionsPerformed = null;

        Trace.trace(TRACE_MASKT, "-> " + mthdName + "()");

        try {
            monitors = monitorGroup.getMonitors();

            // Used for tracking which actions have been successfully performed.
            actionsPerformed = new ArrayList();

            // For each monitor check the conditions and run the actions
            // associated with them as necessary.
            Iterator i = monitors.iterator();
            // actionsPerformed is created per run, so marks only link monitors within one firing.
            // Monitors are checked in list order, so an earlier monitor's successful marked
            // actions can cause a later monitor to be skipped.
            while (i.hasNext()) {
                monitor = (MonitorConfig) i.next();
                conditions = monitor.getConditions();
                actions = monitor.getActions();

                // Skips the monitor when every marked action was already performed by an earlier
                // monitor in this run; actions without a mark count as performed, and an empty
                // action list also skips.
                if (allActionsPerformedAlready(actions, actionsPerformed)) {
                    continue;
                }

                // Skips the monitor when every action type has reached its maximum, so its
                // conditions, and any commands they run, are not evaluated.
                if (maxSuccessesAlreadyForAllActions(actions,
                    actionsPerformed)) {
                    continue;
                }

                // token is used to pass data between the condition and actions.
                token = new ObjectWrapper();

                // isConditionsTrue(...) returns false when no conditions have
                // been specified.
                if (isConditionsTrue(conditions, token)) {
                    // The fresh token is shared by this monitor's conditions and actions only. A
                    // failed action stops only the remaining actions of this monitor; later
                    // monitors still run.
                    runActions(actions, token, actionsPerformed);
                }
            }

        } catch (Throwable t) {
            Trace.trace(TRACE_MASKF,
                "Unexpected throwable caught while "
                    + "running monitor group : " + t);
            Trace.trace(TRACE_MASKF, t);
            // Any throwable, including unchecked exceptions from a condition or action, ends this
            // run. It is always traced, but only the first five per task go to the framework log,
            // with code 3.
            if (unexpectedErrors < MAX_UNEXPECTED_ERRORS_TO_LOG) {
                new FrameworkLog(LOG_INFO, (short) 3,
                    t).log();

                unexpectedErrors++;
            }
        }

        Trace.trace(TRACE_MASKT, "<- " + mthdName + "(...)");
    }

    /**
     * Returns true if all of the conditions return a true result
     * 
     * @param conditions
     *            List of type MonitorConditionConfig containing the conditions
     *            that we are to check.
     * @param token
     *            List of type ObjectWrapper to be used internally.
     * @return true if all of the conditions return a true result.
     */
    private static boolean isConditionsTrue(ArrayList conditions,
        ObjectWrapper token) {
        // Initialize usage info
        final String mthdName = "isConditionsTrue";

        // MonitorConditionConfig object for the current condition being checked
        MonitorConditionConfig condition = null;

        // What we are given back
        boolean result = false;

        // End up setting to false if it turns out that no conditions have been
        // run. Zero conditions considered to not have passed the conditions
        // test.
        boolean atLeastOneConditionRun = false;

        // Logical AND in list order with short-circuit: conditions after the first false one are
        // never instantiated or run. An empty list gives false.
        Trace.trace(TRACE_MASKT, "-> " + mthdName + "("
            + conditions + ", " + token + ")");

        result = true;
        Iterator i = conditions.iterator();
        while (i.hasNext()) {
            condition = (MonitorConditionConfig) i.next();

            if (!isConditionTrue(condition, token)) {
                // We don't want a glitch causing us to try to run the actions.
                // We stop and return false for the first condition that is not
                // True
                result = false;
                break;
            }

            // successfully evaluated the condition
            atLeastOneConditionRun = true;
        }

        // atLeastOneConditionRun is set only after a true condition, so this is what turns an
        // empty list into false.
        if (!atLeastOneConditionRun) {
            result = false;
        }

        Trace.trace(TRACE_MASKT, "-> " + mthdName + "(...)"
            + " returning " + result);
        return result;
    }

    /**
     * Checks the condition referred to by condition.
     * 
     * @param condition
     *            Refers to the condition to be checked.
     * @param token
     *            List of type ObjectWrapper to be used internally.
     * @return true if the condition is true
     */
    private static boolean isConditionTrue(MonitorConditionConfig condition,
        ObjectWrapper token) {
        // Initialize usage info
        final String mthdName = "isConditionTrue(...)";

        // The instance of the class instance in the xml file that we use to run
        // the condition
        MonitorCondition monitorCondition = null;

        // What we are given back
        boolean result = false;

        // What we are given when the class file is located and loaded
        Class conditionClass = null;

        // The constructor on the class that we call to get an instance
        Constructor conditionConstructor = null;

        // Use this to collect any exceptions from the reflection. So a single
        // variable and set of catch statements can perform the task that we would
        // otherwise use two separate sets of statements for.
        Throwable throwable = null;

        // A new instance is created, initialized and terminated on every evaluation, so conditions
        // keep no state between runs. The class needs a public no-argument constructor. A class
        // that does not implement MonitorCondition throws ClassCastException, which is not caught
        // here and ends the task run.
        try {
            // Find the class
            conditionClass = Class.forName(condition.getClassName());

            // We need the default constructor
            conditionConstructor = conditionClass.getConstructor(null);

            // Create and instance of it
            monitorCondition = (MonitorCondition) (conditionConstructor
                .newInstance(null));

        } catch (ClassNotFoundException e) {
            throwable = e;
        } catch (NoSuchMethodException e) {
            throwable = e;
        } catch (IllegalAccessException e) {
            throwable = e;
        } catch (InstantiationException e) {
            throwable = e;
        } catch (InvocationTargetException e) {
            // InvocationTargetException wraps the real cause of the
            // problem if there is one. Get that.
            if (e.getCause() != null) {
                throwable = e.getCause();
            } else {
                throwable = e;
            }
        }

        // If we found a problem loading the class, log it.
        if (throwable == null) {
            // When init or checkCondition throws HException, terminate is skipped, the error is
            // only traced, and the condition counts as false. Load failures are logged with code 1
            // and also count as false.
            if (monitorCondition != null) {
                try {
                    // Initialize with the user arg
                    monitorCondition.init(condition.getArg());

                    // Check the condition
                    result = monitorCondition.checkCondition(token)
                        .isTrue();

                    // Clean up
                    monitorCondition.terminate();
                } catch (HException e) {
                    // log and continue
                    Trace.trace(TRACE_MASKF,
                        "Unexpected exception caught while "
                            + "initializing a condition : " + e);
                    Trace.trace(TRACE_MASKF, e);
                }
            }
        } else {
            // Log the failure to load the class
            new FrameworkLog(LOG_INFO, (short) 1, throwable)
                .log();
        }

        // Not traced

        return result;
    }

    /**
     * Runs all of the monitor actions for this monitor group.
     * 
     * @param actions
     *            List type MonitorActionConfig containing all the actions to be
     *            run.
     * @param token
     *            List type ObjectWrapper to be passed to the individual actions
     * @param actionsPerformed
     *            List of type String. Holds the string in the "mark" attribute
     *            for every action that has been successfully run.
     * @return true if all of the actions run successfully.
     */
    private synchronized boolean runActions(ArrayList actions, ObjectWrapper token,
        ArrayList actionsPerformed) {
        // Initialize usage info
        final String mthdName = "runActions(...)";

        // MonitorActionConfig object for the current action being performed
        MonitorActionConfig action = null;

        // What we are given back
        boolean result = true;

        // The number of times that an action has been performed successfully
        int successesSoFar = 0;

        // Actions run in list order. An action whose type has reached its maximum is skipped, so a
        // maxSuccesses of 0 means it never runs. The first failure stops the rest and returns
        // false.
        Iterator i = actions.iterator();
        while (i.hasNext()) {
            action = (MonitorActionConfig) i.next();

            successesSoFar = monitorMgr
                .getSuccessesSoFar(action.getConfigType().getName());
            if (successesSoFar >= action.getConfigType().getMaxSuccesses()) {
                continue;
            }

            // The counter is raised only after a successful run and is per action type, so it is
            // shared with other monitors and groups using that type.
            if (!runAction(action, token, actionsPerformed)) {
                result = false;
                break;
            }
            // Increment the number of times this action has been
            // performed successfully.
            monitorMgr.incSuccessesSoFar(action.getConfigType().getName());
        }

        return result;
    }

    /**
     * Runs the action described by action.
     * 
     * @param action
     *            Configuration information describing the action to be run.
     * @param token
     *            List type ObjectWrapper to be passed to the individual actions
     * @param actionsPerformed
     *            List of type String. Holds the string in the "mark" attribute
     *            for every action that has been successfully run.
     * @return true if the action was successful
     */
    private boolean runAction(MonitorActionConfig action, ObjectWrapper token,
        ArrayList actionsPerformed) {
        // Initialize usage info
        final String mthdName = "runAction(...)";

        // The instace of the class instance in the xml file that we use to run
        // the action
        MonitorAction monitorAction = null;

        // What we are given back
        boolean result = false;

        // What we are given when the class file is located and loaded
        Class actionClass = null;

        // The constructor on the class that we call to get an instance
        Constructor actionConstructor = null;

        // The MonitorActionTypeConfig corresponding to the action
        MonitorActionTypeConfig actionType = null;

        // Use this to collect any exceptions from the reflection. So a single
        // variable and set of catch statements can perform the task that we
        // would otherwise use two separate sets of statements for.
        Throwable throwable = null;

        // Get the appropriate action type object...
        actionType = (MonitorActionTypeConfig) actionTypes.get(action
            .getConfigType().getName());

        // An action type name missing from actionTypes yields false without any log entry.
        if (actionType != null) {
            try {
                // Find the class
                actionClass = Class.forName(actionType.getClassName());

                // We need the default constructor
                actionConstructor = actionClass.getConstructor(null);

                // Create and instance of it
                monitorAction = (MonitorAction) (actionConstructor
                    .newInstance(null));

            } catch (ClassNotFoundException e) {
                throwable = e;
            } catch (NoSuchMethodException e) {
                throwable = e;
            } catch (IllegalAccessException e) {
                throwable = e;
            } catch (InstantiationException e) {
                throwable = e;
            } catch (InvocationTargetException e) {
                // InvocationTargetException wraps the real cause of the
                // problem if there is one. Get that.
                if (e.getCause() != null) {
                    throwable = e.getCause();
                } else {
                    throwable = e;
                }
            }

            // If we found a problem loading the class, log it.
            if (throwable == null) {
                if (monitorAction != null) {
                    // HException from init or runAction skips terminate and counts as failure. A
                    // load failure is logged with code 2, apart from conditions (1) and unexpected
                    // errors (3).
                    try {
                        // Initialize with the user arg
                        monitorAction.init(action.getArg());

                        // Run the action
                        result = monitorAction.runAction(token)
                            .isSuccessful();

                        // A mark is recorded only on success and only when non-empty;
                        // allActionsPerformedAlready checks this list for later monitors in the
                        // same run.
                        if (result) {
                            // Did this action have a mark ?
                            if (action.getMark() != null
                                && action.getMark().length() > 0) {
                                actionsPerformed.add(action.getMark());
                            }
                        }

                        // Clean up
                        monitorAction.terminate();
                    } catch (HException e) {
                        // log and continue
                        Trace.trace(TRACE_MASKF,
                            "Unexpected exception caught while "
                                + "initializing an action : " + e);
                        Trace.trace(TRACE_MASKF, e);
                    }
                }
            } else {
                // Log the failure to load the class
                new FrameworkLog(LOG_INFO, (short) 2, throwable)
                    .log();
            }
        }
        return result;
    }

    /**
     * Returns true if every one of the configuredActions that has a "mark"
     * has an entry for that "mark" in actionsPerformed. Actions without a
     * "mark" are considered to be performed.
     * 
     * @param configuredActions
     *            List type MonitorActionConfig.
     * @param actionsPerformed
     *            List type String. The strings from the "mark" attribute for
     *            every action that has been successfully run this time around.
     * @return true if the conditions specified in javadoc apply
     */
    private static boolean allActionsPerformedAlready(
        ArrayList configuredActions, ArrayList actionsPerformed) {

        // Initialize usage info
        final String mthdName = "allActionsPerformedAlready";

        // Iterator over the configuredActions
        MonitorActionConfig configuredAction = null;

        // Iterator over the actionsPerformed
        String markOfActionPerformed = null;

        // What we are given back
        boolean result = false;

        // Needs setup to match
        boolean matched = false;

        Trace.trace(TRACE_MASKT, "-> " + mthdName + "("
            + configuredActions + ", " + actionsPerformed
            + ")");

        // A null list throws IllegalArgumentException, which run() handles as an unexpected error,
        // ending that run.
        if (configuredActions == null) {
            throw new IllegalArgumentException();
        }

        // Set to true... if any of the configured actions do not
        // have a successful mark for this time around then
        // result will be set false and we will stop processing
        result = true;

        Iterator i = configuredActions.iterator();
        while (i.hasNext()) {
            configuredAction = (MonitorActionConfig) (i.next());

            if (configuredAction.getMark() != null) {

                // Initialize for this run
                matched = false;

                // See if there is a corresponding entry in the list of actions
                // performed.
                Iterator i2 = actionsPerformed.iterator();
                while (i2.hasNext()) {
                    markOfActionPerformed = (String) (i2.next());
                    // Marks match by exact, case-sensitive equals; duplicate entries in
                    // actionsPerformed do no harm.
                    if (configuredAction.getMark().equals(
                        markOfActionPerformed)) {
                        // Found it. No need to keep going.
                        matched = true;
                        break;
                    }
                }
            } else {
                matched = true;
            }

            if (!matched) {
                // No reason to keep going. One unmatched entry in
                // course of this time around automatically means
                // result will be false
                result = false;
                break;
            }
        }

        Trace.trace(TRACE_MASKT, "<- " + mthdName + "(...)"
            + " returning " + result);
        return result;
    }

    /**
     * Returns true if all of the actions configured for the condition have
     * already successfully been run the maximum allowed number of times.
     * 
     * @param configuredActions
     *            List type MonitorActionConfig.
     * @param actionsPerformed
     *            List type String. The strings from the "mark" attribute for
     *            every action that has been successfully run this time around.
     * @return true if the conditions specified in javadoc apply
     */
    private boolean maxSuccessesAlreadyForAllActions(
        ArrayList configuredActions, ArrayList actionsPerformed) {
        // Initialize usage info
        final String mthdName = "maxSuccessesAlready";

        // Iterator over the configuredActions
        MonitorActionConfig configuredAction = null;

        // What we are given back
        boolean result = false;

        // The number of times that an action has been performed successfully
        int successesSoFar = 0;

        Trace.trace(TRACE_MASKT, "-> " + mthdName + "("
            + configuredActions + ", " + actionsPerformed
            + ")");

        // A null list throws; an empty list returns true, which also makes run() skip the monitor.
        if (configuredActions == null) {
            throw new IllegalArgumentException();
        }

        // Set to true... if any of the actions have not been run the
        // maximum permitted number of times then
        // result will be set false and we will stop processing.
        result = true;

        Iterator i = configuredActions.iterator();
        while (i.hasNext()) {
            configuredAction = (MonitorActionConfig) (i.next());

            // See how many times the current action has been performed
            // successfully
            successesSoFar = monitorMgr.getSuccessesSoFar(configuredAction
                .getConfigType().getName());

            // Uses the same type-name key as runActions, so this check agrees with the per-action
            // skip there.
            if (successesSoFar < configuredAction.getConfigType()
                .getMaxSuccesses()) {
                // No reason to keep going. One action below its maximum
                // automatically means result will be false
                result = false;
                break;
            }
        }

        Trace.trace(TRACE_MASKT, "<- " + mthdName + "(...)"
            + " returning " + result);
        return result;
    }
}
