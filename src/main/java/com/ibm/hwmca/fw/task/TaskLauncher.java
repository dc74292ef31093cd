package com.ibm.hwmca.fw.task;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.util.Trace;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the presentation tasks of the console and keeps the ones that are running.
 */
public class TaskLauncher
{
    private static final String TRACE_MASKT = "XFRMTLNT";
    private static final String TRACE_MASKF = "XFRMTLNF";

    /** The running tasks, by task id. */
    private static final Map activeTasks = new LinkedHashMap();

    private TaskLauncher()
    {
    }

    /**
     * Creates the presentation task of the named class (a constructor taking the
     * PresentationTaskParms) and starts it for the session.
     *
     * @param embedded whether the task's panels show inside the main window rather than in a
     *          window of their own
     */
    public static PresentationTask startTask(PresentationTaskParms parms, String taskClassName,
                                             HMCSession session, boolean embedded)
        throws HException
    {
        Trace.trace(TRACE_MASKT, "-> TaskLauncher.startTask(" + taskClassName + ", " + parms + ")");
        PresentationTask task;
        try
        {
            // A console task that the user may not see has no class to read: its launcher refuses
            // it (TSK0003) and ends.
            task = (PresentationTask) Class.forName(taskClassName == null ? TaskletTask.class.getName() : taskClassName)
                .getConstructor(new Class[] {PresentationTaskParms.class})
                .newInstance(new Object[] {parms});
        }
        catch (InvocationTargetException e)
        {
            throw new HException(e.getTargetException());
        }
        catch (Exception e)
        {
            throw new HException(e);
        }
        task.start(session, embedded);
        Trace.trace(TRACE_MASKT, "<- TaskLauncher.startTask() task id " + task.getTaskId());
        return task;
    }

    static void taskStarted(PresentationTask task)
    {
        synchronized (activeTasks)
        {
            activeTasks.put(Long.valueOf(task.getTaskId()), task);
        }
    }

    static void taskEnded(PresentationTask task)
    {
        synchronized (activeTasks)
        {
            activeTasks.remove(Long.valueOf(task.getTaskId()));
        }
    }

    public static PresentationTask getActiveTask(Long taskId)
    {
        synchronized (activeTasks)
        {
            return (PresentationTask) activeTasks.get(taskId);
        }
    }

    /**
     * The running tasks of the session of the calling task thread, or all running tasks when the
     * caller runs for no task.
     */
    public static PresentationTask[] getActiveTasks()
    {
        PanelModelTaskPortal portal = PanelModel.getThreadLocalPanelModelTaskPortal();
        HMCSession session = portal == null ? null : portal.getHMCSession();
        List tasks = new ArrayList();
        synchronized (activeTasks)
        {
            for (Iterator i = activeTasks.values().iterator(); i.hasNext();)
            {
                PresentationTask task = (PresentationTask) i.next();
                if (session == null || task.getHMCSession() == session)
                {
                    tasks.add(task);
                }
            }
        }
        return (PresentationTask[]) tasks.toArray(new PresentationTask[tasks.size()]);
    }

    public static void dumpActiveTasks()
    {
        PresentationTask[] tasks = getActiveTasks();
        Trace.trace(TRACE_MASKF, "TaskLauncher: " + tasks.length + " active tasks");
        for (int i = 0; i < tasks.length; i++)
        {
            Trace.trace(TRACE_MASKF, "   " + tasks[i] + " started " + tasks[i].getStartTime() + " parms " + tasks[i].getParms());
        }
    }
}
