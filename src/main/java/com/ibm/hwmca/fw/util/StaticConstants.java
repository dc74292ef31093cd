package com.ibm.hwmca.fw.util;

/**
 * Constants shared by the console's classes.
 */
public interface StaticConstants
{
}
