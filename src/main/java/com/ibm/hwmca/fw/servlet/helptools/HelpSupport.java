package com.ibm.hwmca.fw.servlet.helptools;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.Trace;

/**
 * The help web application: the help topics (/help/topic/book/topic.html) are served from the
 * help folder of the console data.
 */
public class HelpSupport
{
    private static final String TRACE_MASKT = "XHLPSUPT";

    /**
     * Makes sure the help folder exists before anyone asks for help.
     */
    public static void prepareHelpWebapp() throws HException
    {
        BaseFileControl.makeFilePath("help");
        Trace.trace(TRACE_MASKT, "HelpSupport: help web application in " + BaseFileControl.getFilePath("help"));
    }
}
