package com.ibm.hwmca.base.settings.snmp;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.snmp.SnmpTrapInterface;
import com.ibm.hwmca.fw.util.Trace;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The SNMP traps that the base tower sends, registered for SnmpTrapInterface: the trap keys and
 * descriptions of the console data's traps configuration (snmp.trapsconfig.properties), the same
 * that SnmpCommandLine checks trap keys against.
 */
public class BaseSnmpTrapsImpl implements SnmpTrapInterface
{
    private static final String TRACE_MASKT = "XSNMPTIT";
    private static final String TRACE_MASKF = "XSNMPTIF";

    private static final String TRAPS_CONFIG_FILE = "snmp.trapsconfig.properties";

    public Map getSnmpTraps()
    {
        Trace.trace(TRACE_MASKT, "-> BaseSnmpTrapsImpl.getSnmpTraps()");
        Properties traps = new Properties();
        try
        {
            InputStream in = new FileInputStream(BaseFileControl.getFilePath(TRAPS_CONFIG_FILE) + TRAPS_CONFIG_FILE);
            try
            {
                traps.load(in);
            }
            finally
            {
                in.close();
            }
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKF, e);
        }
        Trace.trace(TRACE_MASKT, "<- BaseSnmpTrapsImpl.getSnmpTraps(" + traps + ")");
        return new HashMap(traps);
    }
}
