package com.ibm.hwmca.fw.snmp;

import java.util.Map;

/**
 * Registered by a tower to name the SNMP trap events it sends, keyed by trap key.
 */
public interface SnmpTrapInterface
{
    Map getSnmpTraps();
}
