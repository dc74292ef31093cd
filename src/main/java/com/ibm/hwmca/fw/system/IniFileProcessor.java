package com.ibm.hwmca.fw.system;

import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads the ini files that list the classes to run at a point of the console's life (the
 * manager's list, basestart.ini, basestop.ini, clientstart.ini). They ship with this package; each
 * line holds one class name, and empty lines and lines starting with '#' are skipped.
 */
public class IniFileProcessor
{
    private static final String TRACE_MASKT = "XFRMINIT";
    private static final String TRACE_MASKF = "XFRMINIF";

    private static final String INI_PATH = "com/ibm/hwmca/fw/system/";

    /**
     * @return the class names of the ini file, in order; none if the file does not exist
     */
    public static List getClassNames(String iniFileName) throws IOException
    {
        List names = new ArrayList();
        InputStream in = IniFileProcessor.class.getClassLoader().getResourceAsStream(INI_PATH + iniFileName);
        if (in == null)
        {
            Trace.trace(TRACE_MASKF, "IniFileProcessor: no ini file " + iniFileName);
            return names;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try
        {
            for (String line = reader.readLine(); line != null; line = reader.readLine())
            {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#"))
                {
                    names.add(line);
                }
            }
        }
        finally
        {
            reader.close();
        }
        return names;
    }

    /**
     * Creates each class of the ini file with its no-argument constructor and, if it is a
     * Runnable, runs it on this thread. A class that fails is traced and the next one runs.
     *
     * @param description names the caller in the trace
     */
    public static void runClasses(String iniFileName, String description) throws IOException
    {
        Trace.trace(TRACE_MASKT, "-> " + description + ": running " + iniFileName);
        Iterator names = getClassNames(iniFileName).iterator();
        while (names.hasNext())
        {
            String name = (String) names.next();
            Trace.trace(TRACE_MASKT, description + ": running " + name);
            try
            {
                Object object = Class.forName(name).newInstance();
                if (object instanceof Runnable)
                {
                    ((Runnable) object).run();
                }
            }
            catch (Exception e)
            {
                Trace.trace(TRACE_MASKF, description + ": " + name + " failed", e);
            }
        }
        Trace.trace(TRACE_MASKT, "<- " + description + ": " + iniFileName + " done");
    }
}
