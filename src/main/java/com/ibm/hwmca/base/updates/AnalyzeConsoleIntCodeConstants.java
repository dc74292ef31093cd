package com.ibm.hwmca.base.updates;

/**
 * The constants of the interim code fixes panel (AnalyzeConsoleIntCodeBean).
 */
public interface AnalyzeConsoleIntCodeConstants
{
}
