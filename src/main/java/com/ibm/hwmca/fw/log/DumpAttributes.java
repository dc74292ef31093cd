package com.ibm.hwmca.fw.log;

/**
 * Log attributes that ask for a dump of the JVM after the entry is written.
 */
public interface DumpAttributes
{
   boolean isJvmDump ();
}
