package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.fw.bridge.NativeBridge;
import com.ibm.hwmca.fw.bridge.NativeBridgeException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.util.HexString;
import com.ibm.hwmca.fw.util.NativeProcessParameters;
import com.ibm.hwmca.fw.util.ObjectDumperAttributes;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.StringTokenizer;

/** ***********************************************************************
 * Provide the native-bridge interface to setup, use and control the use of    *
 * trace information from within the package.                                  *
 *                                                                             *
 * This class is responsible for managing an exec'ed process to trace          *
 * information with the facility available within the system.                  *
 **************************************************************************** */

public class PatchTrace implements UpdatesErrorIds {
    // -------------------------------------------------------------------------
    // private management constants
    // -------------------------------------------------------------------------

    /** Identifier to load process and not issue a command */
    private static final int COMMAND_START = 0;

    /** Identifier for command to create trace file      */
    private static final int COMMAND_CREATE = 1;

    /** Identifier for command to delete the trace file  */
    private static final int COMMAND_DELETE = 2;

    /** Identifier for command to flush the trace buffer */
    private static final int COMMAND_FLUSH  = 3;

    /** Identifier for command to purge the trace buffer */
    private static final int COMMAND_PURGE  = 4;

    /** Identifier for command to close the trace file & terminate process */
    private static final int COMMAND_QUIT   = 5;

    // -------------------------------------------------------------------------
    // private mutex to manage the use of the trace utility
    // -------------------------------------------------------------------------

    /** To serialize access to the one trace utility we have         */
    private static Object traceGate = new Object();

    /** Indicates whether the JNI interface is available or not      */
    private static boolean isLibraryLoaded = false;

    // -------------------------------------------------------------------------
    // private variables to support the Base Framework's ObjectDumper class
    // -------------------------------------------------------------------------

    /** flag; true:  ObjectDumper is available for dumping objects
     *        false: ObjectDumper is NOT available for dumping objects
     */
    private static boolean isObjectDumperAvailable = false;

    /** object that has method 'dumpObject' to be used to format the object     */
    private static Object objectDumper = null;

    /** the method used to dump an object using the ObjectDumper                */
    private static Method dumpObject = null;

    private static NativeBridge bridge;

    private static final FrameworkClassLogInfo logInfo = new FrameworkClassLogInfo((byte) 2, "PatchTrace");

    /** Cached class objects for the dumpObject method argument types */
    static Class objectClass;
    /**
     * These are filled lazily through loadClass in the static block. A missing class becomes a
     * NoClassDefFoundError, which that block catches.
     */
    static Class objectDumperAttributesClass;

    static {
        // Setup failures are caught and logged here rather than thrown, so the class still loads.
        // isLibraryLoaded then stays false and every record goes to Trace instead of the native
        // trace.
        try {
        // Instantiate NativeBridge
        bridge = new NativeBridge();

        // Setup the native bridge process and load the PatchTrace library
        NativeProcessParameters npps = new NativeProcessParameters(
            "actzNativeBridgeMain");
        // The bridge process is started before the library is loaded. An IOException here skips
        // the load, so neither native path is ever used.
        bridge.exec(npps);
        System.loadLibrary("jniPatchTrace");
        isLibraryLoaded = true;
        // This must come after isLibraryLoaded is set, because traceCommand does nothing while the
        // flag is false.
        traceCommand(COMMAND_START);
        } catch (IOException ioe)  {
            Trace.trace("XMCLTRCF", "   The native Bridge setup did not go so well.");
            new FrameworkLog(logInfo, (short) -6831, ioe).log();
        } catch  (Throwable e) {
            // This catches any other failure, including the Error thrown by System.loadLibrary
            // when jniPatchTrace cannot be found.
            Trace.trace("XMCLTRCF", "   The jniPatchLibrary is not available.");
            new FrameworkLog(logInfo, (short) -6832, e).log();
        }

        // setup the ObjectDumper
        try {
            // load the object dumper
            Class objectDumperClass = Class.forName("com.ibm.hwmca.fw.util.ObjectDumper");

            // create an instance of the dumper
            objectDumper = objectDumperClass.newInstance();

            // reference to the dumpObject method
            Class [] dumpObjectArgTypes = {
                (objectClass == null ? (objectClass = loadClass("java.lang.Object"))
                                     : objectClass),
                (objectDumperAttributesClass == null ?
                    (objectDumperAttributesClass = loadClass("com.ibm.hwmca.fw.util.ObjectDumperAttributes"))
                    : objectDumperAttributesClass)
            };
            // The method must have the exact signature dumpObject(Object, ObjectDumperAttributes).
            // If the lookup fails, isObjectDumperAvailable stays false and objects fall back to
            // toString().
            dumpObject = objectDumperClass.getMethod("dumpObject", dumpObjectArgTypes);
            // set flag that object dumps can be performed
            isObjectDumperAvailable = true;
        } catch (Throwable e) {
            // flag that object dumps cannot be performed
            Trace.trace("XMCLTRCF", "   The ObjectDumper is not available.");
        }
    }

    // -------------------------------------------------------------------------
    // public methods to place entries in the trace
    // -------------------------------------------------------------------------
    public static void trace(String traceMask,
                             String prefix,
                             Object trace,
                             ObjectDumperAttributes attribs) {
        // --------------------------------------------------------
        // validate the given trace mask to ensure its in the
        // required format
        // --------------------------------------------------------
        if ( traceMask != null && traceMask.length() >= 8 ) {
            // The mask must have at least 8 characters. The eighth character (index 7) is the
            // level and must be T, F, D or L once upper-cased.
            traceMask = traceMask.toUpperCase();
            char level = traceMask.charAt(7);
            if ( !(level == 'T' || level == 'F' || level == 'D' || level == 'L') ) {
                trace("XFRMTRCF: !!!!!!INVALID TRACE LEVEL!!!!!!!!: "+traceMask);
                // A mask with a bad level is reported and then replaced, so the record is still
                // written under XFRMTRCF.
                traceMask = "XFRMTRCF";
            }
        }
        else {
            // A null mask or one shorter than 8 characters is also replaced by XFRMTRCF. The
            // 8-character substring taken later therefore cannot fail.
            trace("XFRMTRCF: !!!!!!INVALID TRACE MASK!!!!!!!!: "+traceMask);
            traceMask = "XFRMTRCF";
        }

        // --------------------------------------------------------
        // check to see if there is something to trace
        // --------------------------------------------------------
        if ( trace != null ) {
            // --------------------------------------------------------
            // make sure we have a valid prefix
            // --------------------------------------------------------
            if ( prefix == null ) {
                prefix = "";
            }

            // --------------------------------------------------------
            // try to find a representation for the trace object that
            // has a value of some type
            // --------------------------------------------------------
            String formattedTrace = null;
            // An empty String falls through to the toString() fallback below, which yields ""
            // again, so only the prefix is written.
            if ( trace instanceof String )
            // --------------------------------------------------------
            // if a String, then use a simple assignment
            // --------------------------------------------------------
                formattedTrace = (String) trace;
            else if ( trace instanceof Throwable ) {
            // --------------------------------------------------------
            // if a Throwable, then get a stack trace
            // --------------------------------------------------------
                Throwable currentTrace = (Throwable) trace;
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                if ( currentTrace != null ) currentTrace.printStackTrace(printWriter);
                formattedTrace = stringWriter.toString();
            }
            else if ( attribs != null && isObjectDumperAvailable) {
            // --------------------------------------------------------
            // try to use the object formatter to build a String
            // representation.
            // --------------------------------------------------------
                try {
                                                // set the input parameters
                    Object[] callArgs = new Object[2];
                    callArgs[0] = trace;
                    // The dumper is used only when attributes are supplied. Otherwise a
                    // non-String, non-Throwable object goes straight to the fallbacks below.
                    callArgs[1] = attribs;
                                                // invoke the method
                    formattedTrace = (String) dumpObject.invoke(objectDumper, callArgs);
                }
                catch (Exception exc) {
                    // A failed dump is recorded in the trace itself, and the record is still
                    // written using toString().
                    trace("XFRMTRCF: !!!!!!OBJECT DUMP ERROR!!!!!!!!: "+exc);
                    // use the default convertor as a last resort
                    formattedTrace = trace.toString();
                }
            }

            // --------------------------------------------------------
            // still may not have any formatted trace
            // --------------------------------------------------------
            if ( formattedTrace == null || formattedTrace.length() == 0 )
                if ( trace instanceof byte[] )
                // --------------------------------------------------------
                // if an array of bytes, then dump the bytes
                // --------------------------------------------------------
                    formattedTrace = HexString.toHex((byte[]) trace, 4, 16, true);
                else // --------------------------------------------------------
                // do the best for all other types
                // --------------------------------------------------------
                    formattedTrace = trace.toString();

            // --------------------------------------------------------
            // format the prefix to a standard format and then place in
            // trace file
            // --------------------------------------------------------
            prefix = new StringBuffer(traceMask.substring(0, 8))
                     .append(": ")
                     .append(prefix)
                     .toString();
                                                // loop thru and place entries in the trace file;
                                                // a record holds at most 498 characters of text
            if ( formattedTrace.indexOf('\n') != -1 || formattedTrace.length() > 498 ) {
                // Records are split on '\n'. StringTokenizer yields no empty tokens, so blank
                // lines are dropped and a "\r" stays at the end of its line.
                StringTokenizer tokenizer = new StringTokenizer(formattedTrace, "\n");
                while ( tokenizer.hasMoreTokens() ) {
                    String line = tokenizer.nextToken();
                                                // check to see if the line has to be broken
                    if ( line.length() > 498 ) {
                                                // the first part only gets the trailing marker
                        trace(prefix+line.substring(0, 498)+"...");
                                                // the middle parts get the leading & trailing markers
                        line = line.substring(498);
                        // A 1200-character line is written as 498 chars plus "...", then "..."
                        // plus 495 chars plus "...", then "..." plus the last 207 chars. Every
                        // piece is at most 501 characters plus the prefix.
                        while ( line.length() > 495 ) {
                            trace(prefix+"..."+line.substring(0, 495)+"...");
                            line = line.substring(495);
                        }
                                                // put out the last line - no trailing format required
                        trace(prefix+"..."+line);
                    }
                    else // record is not too long, can be placed in file as is
                        trace(prefix+line);
                }
            }
            else // record is not too long, can be placed in file as is
                trace(prefix+formattedTrace);
        }
    }

    /**
     * The overloads below default the prefix to "" and the attributes to null.
     */
    public static void trace(String traceMask, String prefix, Object trace) {
        trace(traceMask, prefix, trace, null);
    }

    public static void trace(String traceMask, Object trace, ObjectDumperAttributes attribs) {
        trace(traceMask, "", trace, attribs);
    }

    public static void trace(String traceMask, Object trace) {
        trace(traceMask, "", trace, null);
    }

    // -------------------------------------------------------------------------
    // public methods to control the creation and use of the native trace file
    // -------------------------------------------------------------------------
    public static void createTraceFile() { traceCommand(COMMAND_CREATE); }
    /**
     * These commands take effect only when the native library loaded; otherwise they silently do
     * nothing.
     */
    public static void deleteTraceFile() { traceCommand(COMMAND_DELETE); }
    public static void flushBuffer()     { traceCommand(COMMAND_FLUSH);  }
    public static void purgeBuffer()     { traceCommand(COMMAND_PURGE);  }
    public static void doneTracing()     { traceCommand(COMMAND_QUIT);   }

    /**
     * Every record is formatted as an 8-character mask, ": ", then the text. The fallback branch
     * relies on that layout.
     */
    private static void trace(String trace) {
        if ( isLibraryLoaded  )  {
            // Serializes writers so that records from different threads reach the single native
            // trace one call at a time.
            synchronized(traceGate) {
                XjniPatchTrace(trace);
            }
        } else Trace.trace(trace.substring(0, 8), trace.substring(10));
    }

    /**
     * Implemented in the jniPatchTrace library loaded by the static block.
     */
    private static native void XjniPatchTrace(String s);
    private static void traceCommand(int cmd) {
        if ( isLibraryLoaded )  {
            synchronized(traceGate) {
                Object [] args = new Object[1];
                // The command code is sent as a single Integer argument to xmcm_PatchTrace_cmd in
                // iqzmcomm through the bridge process.
                args[0]        = new Integer(cmd);
                // No bridge failure is rethrown to callers. Communication, functional and
                // unexpected errors are traced separately but all logged under the same id.
                try {
                    bridge.invokeNativeFunction("iqzmcomm",
                                                "xmcm_PatchTrace_cmd",
                                                args);
                } catch (IOException ioe) {
                    Trace.trace("XMCLTRCF", "   The Native Bridge operation for command"+cmd+"had a communication error.");
                    new FrameworkLog(logInfo, (short) -6830, ioe).log();
                } catch (NativeBridgeException nbe) {
                    Trace.trace("XMCLTRCF", "   The Native Bridge operation for command"+cmd+"had a functional error.");
                    new FrameworkLog(logInfo, (short) -6830, nbe).log();
                } catch (Throwable t) {
                    Trace.trace("XMCLTRCF", "   The Native Bridge operation for command"+cmd+"had an unexpected error.");
                    new FrameworkLog(logInfo, (short) -6830, t).log();
                }
            }
        }
    }

    // -------------------------------------------------------------------------
    // private methods
    // -------------------------------------------------------------------------

    /** **********************************************************************
     * Load a class dynamically.
     *
     * @param  className    The name of the class.
     *
     * @return Class object representing the class.
     *
     * @exception NoClassDefFoundError
     *            Thrown when a class is not found.
     ***************************************************************************/
    static Class loadClass(String className) {
        // A ClassNotFoundException is turned into an unchecked error so the call can sit inside
        // the static initializer's expressions, where the catch of Throwable handles it.
        try {
            return java.lang.Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
