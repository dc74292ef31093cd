/*
 * Declares no members; both SNMP panel beans implement it.
 */
package com.ibm.hwmca.base.settings.snmp;

public interface SnmpConstants
{
}
