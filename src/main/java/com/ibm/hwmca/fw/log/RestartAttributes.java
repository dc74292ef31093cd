package com.ibm.hwmca.fw.log;

/**
 * Log attributes that ask for a restart after the entry is written.
 */
public interface RestartAttributes
{
   boolean isApplicationRestart ();

   boolean isSystemRestart ();
}
