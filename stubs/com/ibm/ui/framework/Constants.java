package com.ibm.ui.framework;

/**
 * Stand-in for the panel toolkit's Constants (com.ibm.ui.framework); imported by the console, no
 * member used.
 */
public interface Constants
{
}
