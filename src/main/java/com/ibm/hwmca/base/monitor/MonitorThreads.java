package com.ibm.hwmca.base.monitor;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Properties;

/**
 * Checks whether the number of ps entries matching the program has reached
 * the threshold. The following argument attributes must be specified for this
 * class. <br>
 * <ul>
 * <li>threshold=threadsThreshold Where threshold represents a whole number
 * value
 * <li>program=programName The name of the program to monitor
 * </ul>
 * 
 * 
 */
public class MonitorThreads implements MonitorCondition {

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
     * The argument key word for the threshold
     */
    private static final String THRESHOLD_KEY_WORD = "threshold";

    /**
     * The argument key word for the program name
     */
    private static final String PROGRAM_KEY_WORD = "program";

    /**
     * The threshold for considering the number of ccfw threads to be too high.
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
            // throws NumberFormatException, which is not an HException; MonitorTask lets it end
            // the task run instead of counting the condition false.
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

        // Number of threads counted in ps output
        Integer numOfThreads = null;

        // The exit return code
        int exitRC = 0;

        // The value assigned to the execute parameter stdOut
        ObjectWrapper stdOut = null;

        Trace.trace(TRACE_MASKT, "-> " + mthdName + "(" + token
            + ")");

        // default to false
        result = new MonitorConditionResult(false);

        numOfThreads = getNumOfThreads();
        token.setObject(numOfThreads);
        // A null count never triggers actions. With the default threshold, only a count of exactly
        // Integer.MAX_VALUE passes.
        if (numOfThreads != null && numOfThreads.intValue() >= threshold) {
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
     * Returns the parent pid found in the ps output line or null if the
     * parent pid could not be determined from the string value.
     * 
     * @param stdOut
     *            A line of ps output
     * @return The parent pid or null if it could not be determined
     */
    private Integer getParentPID(String stdOut) {
        // Initialize usage info
        final String mthdName = "getParentPID";

        // Our return value
        Integer result = null;

        // pID as it is in the string before conversion to an Integer
        String pIDAsString = null;

        Trace.trace(TRACE_MASKT, "-> " + mthdName + "("
            + stdOut + ")");

        // To extract the PPID we want to look at word number 3 of the
        // ps output
        pIDAsString = MonitorUtils.getWordX(stdOut, 3);

        // Null when the word is absent or not a whole number.
        if (pIDAsString != null) {
            // We have a pid to convert to integer...
            try {
                result = new Integer(pIDAsString);
            } catch (NumberFormatException e) {
            }
        }

        Trace.trace(TRACE_MASKT, "-> " + mthdName + "(...)"
            + " returning " + result);
        return result;
    }

    /**
     * Returns the pid found in the ps output line or null if the pid could not
     * be determined from the string stdOut.
     * 
     * @param stdOut
     *            A line of ps output
     * @return The pid or null if it could not be determined
     */
    private Integer getPID(String stdOut) {
        // Initialize usage info
        final String mthdName = "getPID";

        // Our return value
        Integer result = null;

        // pID as an integer
        int pID = 0;

        // pID as it is in the string before conversion to an Integer
        String pIDAsString = null;

        Trace.trace(TRACE_MASKT, "-> " + mthdName + "("
            + stdOut + ")");

        // To extract the PID we want to look at word number 2 of the
        // ps output
        pIDAsString = MonitorUtils.getWordX(stdOut, 2);

        // Null when the word is absent or not a whole number.
        if (pIDAsString != null) {
            // We have a pid to convert to integer...
            try {
                pID = Integer.parseInt(pIDAsString);
                result = new Integer(pID);
            } catch (NumberFormatException e) {
            }
        }

        Trace.trace(TRACE_MASKT, "-> " + mthdName + "(...)"
            + " returning " + result);
        return result;
    }

    /**
     * Returns the number of threads spawned by the ccfw process or null if
     * there is a problem trying to determine the value.
     * 
     * @return The number of threads spawned by the ccfw process or null if
     *         there is a problem trying to determine the value.
     */
    private Integer getNumOfThreads() {
        // Initialize usage info
        final String mthdName = "getNumOfThreads";

        // What are we given back
        Integer result = null;

        // Our op system command
        String[] command = null;

        // string version of the number of threads spawned by the ccfw process
        ObjectWrapper stdOut = null;

        // The exit return code
        int exitRC = 0;

        Trace.trace(TRACE_MASKT, "-> " + mthdName + "()");

        command = new String[] { "/bin/bash", "-c",
            "ps -AfLww | awk -v me=$$ '$2 != me && $3 != me' | grep -- \"$1\" | wc -l", "bash", program };

        // stdOut is the result of the execute system command
        stdOut = new ObjectWrapper();

        // program is passed as $1, with "bash" filling $0, so spaces, quotes or $ in it are not
        // parsed by the shell, and "--" keeps a leading "-" from being read as a grep option. The
        // name is still a grep regular expression and matches anywhere in the full, untruncated ps
        // line. The lines of this shell (pid $$) and of its pipeline (parent pid $$) are left out,
        // as the shell's own command line names the program too.
        exitRC = MonitorUtils.execute(command, stdOut, null);

        // bash returns the status of the last command in the pipeline, wc, so no matching line
        // still gives a zero status and a count.
        if (exitRC == 0 && stdOut.getObject() != null) {
            // wc -l may pad its number, hence the trim. Each matching ps line, one per thread,
            // counts once.
            try {
                result = new Integer(Integer.parseInt(((String) stdOut
                    .getObject()).trim()));
            } catch (NumberFormatException e) {
            }
        }
        Trace.trace(TRACE_MASKT, "<- " + mthdName + "()"
            + " returning " + result);
        return result;
    }
}
