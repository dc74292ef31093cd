package com.ibm.hwmca.fw.schedops;

import com.ibm.hwmca.fw.util.Trace;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

/**
 * Names the kinds of operations that can be scheduled against each class of target. The
 * configuration, schedulables.properties beside this class, maps a target class name to a comma
 * separated list of SchedulableDescriptor class names.
 */
public class SchedulableConfigManager
{
    private static final String TRACE_MASKF = "XTIMxxxF";
    private static final String CONFIG = "schedulables.properties";

    /**
     * Creates one descriptor of each kind configured for the class; kinds whose class cannot be
     * loaded are left out.
     */
    public static Collection getSchedulableDescriptors(String className)
    {
        Collection result = new ArrayList();
        Properties config = new Properties();
        try
        {
            InputStream in = SchedulableConfigManager.class.getResourceAsStream(CONFIG);
            if (in != null)
            {
                config.load(in);
                in.close();
            }
        }
        catch (Exception exc)
        {
            Trace.trace(TRACE_MASKF, exc);
        }
        String names = config.getProperty(className, "");
        String[] descriptors = names.split(",");
        for (int i = 0; i < descriptors.length; i++)
        {
            String name = descriptors[i].trim();
            if (name.length() == 0)
            {
                continue;
            }
            try
            {
                result.add((SchedulableDescriptor) Class.forName(name).newInstance());
            }
            catch (Throwable exc)
            {
                Trace.trace(TRACE_MASKF, "Schedulable not available: " + name + " " + exc);
            }
        }
        return result;
    }
}
