package com.ibm.hwmca.base.logoff;

/**
 * The error ids of the logoff task. Its log entries use the class log info of the presentation
 * task it is.
 */
public interface LogoffErrorIds
{
}
