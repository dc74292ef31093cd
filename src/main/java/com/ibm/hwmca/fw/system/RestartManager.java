package com.ibm.hwmca.fw.system;

import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.tasklet.Client;
import com.ibm.hwmca.fw.util.HThreadGroup;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the tasklets to run once the console has started again after a restart. The list is
 * persisted; the manager runs it, and empties it, at the next start.
 */
public class RestartManager
{
    private static final String TRACE_MASKF = "XFRMRSTF";
    private static final String PERSISTENCE_KEY = "com.ibm.hwmca.fw.system.RestartManager";

    private static RestartManager restartManager = null;

    private RestartManager()
    {
    }

    public static synchronized RestartManager getRestartManager()
    {
        if (restartManager == null)
        {
            restartManager = new RestartManager();
        }
        return restartManager;
    }

    /**
     * Queues a tasklet for the next start. A failure to persist it is traced.
     */
    public synchronized void addPostInit(String taskletClassName)
    {
        Trace.trace(TRACE_MASKF, "RestartManager.addPostInit(" + taskletClassName + ")");
        try
        {
            List tasklets = readPostInit();
            tasklets.add(taskletClassName);
            PersistenceManager.getPersistenceManager().write(PERSISTENCE_KEY, tasklets);
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKF, "RestartManager: could not queue " + taskletClassName, e);
        }
    }

    /**
     * Starts each queued tasklet on its own thread and empties the queue.
     */
    synchronized void runPostInit()
    {
        List tasklets;
        try
        {
            tasklets = readPostInit();
            if (tasklets.isEmpty())
            {
                return;
            }
            PersistenceManager.getPersistenceManager().write(PERSISTENCE_KEY, new ArrayList());
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKF, "RestartManager: could not read the queued tasklets", e);
            return;
        }
        for (Iterator i = tasklets.iterator(); i.hasNext();)
        {
            final String name = (String) i.next();
            HThreadGroup.defaultThreadGroup().createThread(new Runnable() {
                public void run()
                {
                    Trace.trace(TRACE_MASKF, "RestartManager: running " + name);
                    try
                    {
                        new Client(name, null).init();
                    }
                    catch (Exception e)
                    {
                        Trace.trace(TRACE_MASKF, "RestartManager: " + name + " failed", e);
                    }
                }
            }, "PostInit").start();
        }
    }

    private List readPostInit() throws Exception
    {
        List tasklets = (List) PersistenceManager.getPersistenceManager().read(PERSISTENCE_KEY);
        return tasklets == null ? new ArrayList() : new ArrayList(tasklets);
    }
}
