package com.ibm.hwmca.fw.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Reads property files of the console.
 */
public class PropertiesTool
{
    private static final String TRACE_MASKF = "XPROPTLF";

    /**
     * Reads a file of lines "interface class = implementation class" into a map from each
     * interface to a new object of its implementation. Returns null when the file cannot be read;
     * a line whose classes cannot be loaded is traced and left out.
     */
    public static Map readCustomProperties(String fileName)
    {
        Properties properties = new Properties();
        try
        {
            InputStream in = new FileInputStream(fileName);
            try
            {
                properties.load(in);
            }
            finally
            {
                in.close();
            }
        }
        catch (Exception exc)
        {
            Trace.trace(TRACE_MASKF, "cannot read " + fileName + ": " + exc);
            return null;
        }
        Map result = new HashMap();
        for (Iterator i = properties.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry entry = (Map.Entry)i.next();
            try
            {
                Class key = Class.forName(((String)entry.getKey()).trim());
                Object value = Class.forName(((String)entry.getValue()).trim()).getDeclaredConstructor().newInstance();
                result.put(key, value);
            }
            catch (Exception exc)
            {
                Trace.trace(TRACE_MASKF, "cannot load " + entry + ": " + exc);
            }
        }
        return result;
    }
}
