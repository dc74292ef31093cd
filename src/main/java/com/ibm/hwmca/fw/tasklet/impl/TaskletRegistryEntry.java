package com.ibm.hwmca.fw.tasklet.impl;

import com.ibm.hwmca.fw.tasklet.Tasklet;
import com.ibm.hwmca.fw.tasklet.impl.response.RedirectResponseData;

/**
 * A slot of the tasklet registry: the tasklet once it exists, or, for a prepared redirect, the
 * redirect data its target starts from. An entry may keep the entry of the tasklet that redirected
 * to it, whose destruction was delayed until this one ends.
 */
public class TaskletRegistryEntry
{
    public Tasklet tasklet = null;
    public RedirectResponseData redirectResponseData = null;
    private TaskletRegistryEntry lastReference = null;

    public void setLastReference(TaskletRegistryEntry lastReference)
    {
        this.lastReference = lastReference;
    }

    /**
     * Destroys the tasklet of this entry, then the chain of redirecting tasklets kept behind it.
     */
    public void destroy()
    {
        Tasklet toDestroy = tasklet;
        TaskletRegistryEntry previous = lastReference;
        tasklet = null;
        lastReference = null;
        try
        {
            if (toDestroy != null) toDestroy.destroy();
        }
        finally
        {
            if (previous != null) previous.destroy();
        }
    }
}
