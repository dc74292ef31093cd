package com.ibm.hwmca.fw.tasklet.xport;

import com.ibm.hwmca.fw.tasklet.TaskletConnection;

/**
 * Hands a tasklet the connections its client opens to it by name.
 */
public interface NewConnectionSource
{
    /**
     * Waits for the next connection of the given name; null when the conversation ends first.
     */
    TaskletConnection accept(String name);
}
