package com.ibm.hwmca.fw.log;

/**
 * Error ids of the log support.
 */
public interface LogErrorIds
{
}
