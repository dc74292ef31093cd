package com.ibm.hwmca.base.monitor;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Properties;

/**
 * Checks whether the ccfw process is using at least threshold meg of memory.
 * 
 */
public class MonitorMemory implements MonitorCondition {

    /**
     * Debug trace mask
     */
    private static final String TRACE_MASKD = "XMONMMED";

    /**
     * Error trace mask
     */
    private static final String TRACE_MASKF = "XMONMMEF";

    /**
     * Entry and exit trace mask
     */
    private static final String TRACE_MASKT = "XMONMMET";

    /**
     * The argument key word for the threshold
     */
    private static final String THRESHOLD_KEY_WORD = "threshold";

    /**
     * The argument key word for the program name
     */
    private static final String PROGRAM_KEY_WORD = "program";

    /**
     * The threshold for considering the ccfw process memory consumption to be
     * too high.
     */
    private int threshold = Integer.MAX_VALUE;

    /**
     * The name of the program to monitor e.g. ccfw
     */
    private String program = null;

    /**
     * The main method. Does nothing.
     * 
     * @param args
     *            Program arguments
     */
    public static void main(String[] args) {
    }

    // javadoc inherited
    public void init(String arg)
        throws HException {
        // Intialize usage info
        final String mthdName = "init";

        // Values extracted from arg
        Properties properties = null;
        String value = null;

        Trace.trace(TRACE_MASKT, "-> " + mthdName + "(" + arg
            + ")");

        // A null or empty arg skips parsing and leaves threshold at Integer.MAX_VALUE and program
        // null.
        if (arg != null && arg.length() > 0) {

            properties = MonitorUtils.createProperties(arg);

            // What is the threshold ?
            value = (String) properties.get(THRESHOLD_KEY_WORD);
            // A missing threshold is reported before program is read. A non-numeric threshold
            // throws NumberFormatException, which is unchecked and not an HException, so
            // MonitorTask does not treat it as a false condition; it ends that task run.
            if (value == null) {
                throw new HException(
                    "No threshold specified in argument.");
            } else {
                // This will throw a NumberFormatException if value is not a
                // number...
                threshold = Integer.parseInt(value);
            }

            // What is the program to monitor ?
            program = (String) properties.get(PROGRAM_KEY_WORD);
            if (program == null) {
                throw new HException("No program specified in argument.");
            }
        }
        Trace.trace(TRACE_MASKT, "<- " + mthdName + "(...)");
    }

    // javadoc inherited
    public MonitorConditionResult checkCondition(ObjectWrapper token) {
        // Initialize usage info
        final String mthdName = "conditionTrue";

        // Our return value
        MonitorConditionResult result = null;

        // Our op system command
        String command = null;;

        // The exit return code
        int exitRC = 0;

        // The value assigned to the execute parameter stdOut
        ObjectWrapper stdOut = null;

        // Number of mega bytes used by the ccfw process
        Integer numOfMeg = null;

        Trace.trace(TRACE_MASKT, "-> " + mthdName + "(" + token
            + ")");

        // default to false
        result = new MonitorConditionResult(false);

        // Get the number of mega bytes used by the program, handed on to the actions
        numOfMeg = getNumOfMeg();
        token.setObject(numOfMeg);

        // A null reading (command failed or output unparsable) never triggers actions. With the
        // default threshold, only a reading of exactly Integer.MAX_VALUE passes.
        if (numOfMeg != null && numOfMeg.intValue() >= threshold) {
            // Need to perform the actions...
            result = new MonitorConditionResult(true);
        }

        // token must be non-null; it is dereferenced for this trace.
        Trace.trace(TRACE_MASKT, "<- " + mthdName + "(...)"
            + " returning " + result
            + " and wrapped object of " + token.getObject());
        return result;
    }

    // javadoc inherited
    public void terminate() {
        // Initialize usage info
        final String mthdName = "terminate";

        Trace.trace(TRACE_MASKT, "-> " + mthdName + "()");
        Trace.trace(TRACE_MASKT, "<- " + mthdName + "()");
    }

    /**
     * Returns the number of mega bytes that the ccfw process is using. The
     * number is rounded down to the nearest meg.
     * 
     * @return The number of mega bytes that the ccfw process is using. The
     *         number is rounded down to the nearest meg.
     */
    private Integer getNumOfMeg() {
        // Initialize usage info
        final String mthdName = "getNumOfMeg";

        // What are we given back
        Integer result = null;

        // Our op system command
        String[] command = null;

        // The output of the ps command
        ObjectWrapper stdOut = null;

        // The exit return code
        int exitRC = 0;

        // String value for memory
        String memory = null;

        // Try to pull the memory out as k bytes
        int kiloBytes = 0;

        Trace.trace(TRACE_MASKT, "-> " + mthdName + "()");

        // List the processes as MonitorThreads does (full command lines, this shell and its
        // pipeline left out) and grep the result on program; word 5 is the virtual size in
        // kilobytes (top's VIRT)
        command = new String[] { "/bin/bash", "-c",
            "ps -Aww -o user=,pid=,ppid=,c=,vsz=,args= | awk -v me=$$ '$2 != me && $3 != me' | grep -- \"$1\"", "bash", program};

        // stdOut is the result of the execute system command
        stdOut = new ObjectWrapper();

        // The program name is passed as $1, with "bash" filling $0, so spaces, quotes or $ in it
        // are not parsed as shell syntax. "--" keeps a leading "-" from being read as a grep
        // option. The name is still a grep regular expression.
        exitRC = MonitorUtils.execute(command, stdOut, null);

        // bash returns the status of the last command in a pipeline, here the last grep, which is
        // non-zero when no line matches. That case, or no output, leaves the result null.
        if (exitRC == 0 && stdOut.getObject() != null) {
            // Look at word number 5 of the ps output
            memory = MonitorUtils.getWordX((String) stdOut
                .getObject(), 5);
            // Memory may be either in kilobytes or megabytes
            if (memory != null) {

                // A trailing m or M marks megabytes and is stripped, e.g. "312m" gives 312. The
                // length check keeps a lone "m" from being cut to an empty string; it falls to the
                // kilobyte branch and fails to parse there.
                if (memory.length() > 1
                    && (memory.charAt(memory.length() - 1) == 'm' || memory
                        .charAt(memory.length() - 1) == 'M')) {
                    // Chop off the letter at the end.
                    memory = memory.substring(0,
                        memory.length() - 1);
                    try {
                        result = new Integer(memory);
                    } catch (NumberFormatException e) {
                    }
                } else {
                    // May be kilobytes
                    try {
                        // Without a suffix the value is read as kilobytes and integer division
                        // rounds down: "204800" gives 200, "1023" gives 0. Any other suffix fails
                        // to parse and leaves the result null.
                        kiloBytes = Integer.parseInt(memory);
                        result = new Integer(kiloBytes / 1024);
                    } catch (NumberFormatException e) {
                    }
                }

            }
        }
        Trace.trace(TRACE_MASKT, "<- " + mthdName + "()"
            + " returning " + result);
        return result;
    }
}
