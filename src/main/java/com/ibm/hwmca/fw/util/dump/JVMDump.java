package com.ibm.hwmca.fw.util.dump;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.util.Trace;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes a dump of the threads of the console's JVM, named after an error, into the console
 * data folder "jvmdumptargetdirectory". The host and port of a debug connector name the JVM;
 * this process dumps its own.
 */
public class JVMDump
{
    private static final String TRACE_MASKF = "XJDMPxxF";

    public static void dump(String host, Integer port, String name)
    {
        try
        {
            String file = BaseFileControl.getFilePath("jvmdumptargetdirectory") + "javadump." + name.replace(' ', '.')
                + "." + System.currentTimeMillis() + ".txt";
            PrintWriter out = new PrintWriter(new FileWriter(file));
            try
            {
                for (Iterator i = Thread.getAllStackTraces().entrySet().iterator(); i.hasNext();)
                {
                    Map.Entry entry = (Map.Entry)i.next();
                    Thread thread = (Thread)entry.getKey();
                    out.println("\"" + thread.getName() + "\" " + thread.getState());
                    StackTraceElement[] frames = (StackTraceElement[])entry.getValue();
                    for (int f = 0; f < frames.length; f++)
                        out.println("    at " + frames[f]);
                    out.println();
                }
            }
            finally
            {
                out.close();
            }
            Trace.trace(TRACE_MASKF, "JVM dump written to " + file);
        }
        catch (Exception exc)
        {
            Trace.trace(TRACE_MASKF, exc);
        }
    }
}
