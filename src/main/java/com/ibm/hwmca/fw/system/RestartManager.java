package com.ibm.hwmca.fw.system;

import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.persist.PersistentData;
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

    /**
     * The persisted queue: tasklet class names in the order they were queued.
     */
    private static class PostInit implements PersistentData
    {
        private static final long serialVersionUID = 1L;
        final ArrayList tasklets = new ArrayList();
    }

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
            PostInit postInit = readPostInit();
            postInit.tasklets.add(taskletClassName);
            PersistenceManager.getPersistenceManager().write(PERSISTENCE_KEY, postInit);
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
            tasklets = readPostInit().tasklets;
            if (tasklets.isEmpty())
            {
                return;
            }
            PersistenceManager.getPersistenceManager().write(PERSISTENCE_KEY, new PostInit());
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

    private PostInit readPostInit() throws Exception
    {
        PersistenceManager persistenceManager = PersistenceManager.getPersistenceManager();
        return persistenceManager.contains(PERSISTENCE_KEY) ? (PostInit) persistenceManager.read(PERSISTENCE_KEY)
                                                            : new PostInit();
    }
}
