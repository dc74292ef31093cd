package com.ibm.hwmca.fw.tasklet.impl;

/**
 * Marks the requests a tasklet receives from its client.
 */
public interface TaskletRequestConstants
{
}
