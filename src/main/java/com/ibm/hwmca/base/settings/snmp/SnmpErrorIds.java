package com.ibm.hwmca.base.settings.snmp;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;

/**
 * The log information of the SNMP classes.
 */
public interface SnmpErrorIds
{
    FrameworkClassLogInfo LOG_INFO = new FrameworkClassLogInfo((byte) 85, "Snmp");
}
