package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.util.StaticConstants;
import com.ibm.hwmca.fw.util.Trace;

/** ***********************************************************************
 * Holds the list of patched files.
 *
 * Trace masks:
 *    XMCFPFLT  -  Trace                 XMCFPFLD  -  Debug
 *    XMCFPFLF  -  Flow
 *
 * File Name:
 *     iqzmPatchedFiles.trm
 *
 *********************************************************************** */

public class PatchedFileList implements UpdatesErrorIds, StaticConstants {
    /** The trace mask for the trace messages this class generates. */
    private static final String TRACE_MASKT = "XMCFPFLT";

    /** The trace mask for the flow messages this class generates. */
    private static final String TRACE_MASKF = "XMCFPFLF";

    /** The trace mask for the debug messages this class generates. */
    private static final String TRACE_MASKD = "XMCFPFLD";

    /** The name of this class to be used in trace messages */
    private static final String TRACE_CLASS = "PatchedFileList";

    /** The trace text to be used for trace messages for a method invocation. */
    private static final String TRACE_IN    = "-> ";

    /** The trace text to be used for trace messages for a method exit. */
    private static final String TRACE_OUT   = "<- ";

    /** The trace text to be used for other trace messages. */
    private static final String TRACE_OTHER = "   ";

    /** The name of the file containing the definition of patched
        files in the package. */
    private static final String FILE_NAME = "iqzmPatchedFiles.trm";

    /** The trees that the Tower patches saved files from, e.g. the console. */
    private static String savedTrees[] = { "/console/" };

    private static final FrameworkClassLogInfo logInfo = new FrameworkClassLogInfo((byte) 2, "XMCFPFL");

    /***********************************************************************
    * Set the console path from the CONSOLE_PATH system property.
    */
    static {
        String TRACE_METHOD = ".()";

        Trace.trace(TRACE_MASKT, TRACE_IN+TRACE_CLASS+TRACE_METHOD);

        // This replaces the "/console/" default with the CONSOLE_PATH property. If the property is
        // unset, the entry becomes null.
        savedTrees[0] = System.getProperty("CONSOLE_PATH");

        Trace.trace(TRACE_MASKT, TRACE_OUT+TRACE_CLASS+TRACE_METHOD+" - console path is "+savedTrees[0]);

    }

    /***********************************************************************
    * Add the given file to the list of patched files. Currently no file
    * is added.
    *
    * @param name        The name of the file.
    * @return            true if the file was added, otherwise false.
    */
    public static synchronized boolean addFile(String name) {
        final String TRACE_METHOD = ".addFile(String)";

        Trace.trace(TRACE_MASKT, TRACE_IN+TRACE_CLASS+TRACE_METHOD+" - file is ["+name+"]");

        // A null name is rejected before anything else is done.
        if (name == null) {
            String msg = "null value encountered for name parameter";

            throw new IllegalArgumentException(msg);
        }

        // Nothing sets this to true, so the method always reports that no file was added.
        boolean wasAdded = false;


        // The exit trace records the result so callers' traces show that nothing was added.
        Trace.trace(TRACE_MASKT, TRACE_OUT+TRACE_CLASS+TRACE_METHOD+" - file was added is "+wasAdded);

        return wasAdded;
    }
}
