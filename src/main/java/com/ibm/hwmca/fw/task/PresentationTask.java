package com.ibm.hwmca.fw.task;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.util.HMCUserTaskManager;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A task of the console as the user sees it: started by TaskLauncher for a session, it runs
 * runTask() on its own thread with its PanelModelTaskPortal (the task window and its stack of
 * panels) and ends when runTask returns or when it is forced to terminate. It also shows the
 * progress dialogs of the task (startProgress ... endProgress).
 */
public abstract class PresentationTask
{
    private static final String TRACE_MASKT = "XFRMPRTT";
    private static final String TRACE_MASKF = "XFRMPRTF";

    protected static final FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte) 85, "PresTask");

    private static final String PROGRESS_AUIML = "com.ibm.hwmca.fw.task.res.ProgressRes";
    private static final String TARGET_PROGRESS_PANEL = "TargetProgressPanel";
    private static final String NONTARGET_PROGRESS_PANEL = "NonTargetedProgressPanel";

    private static long lastTaskId = 0;

    /** The parameters the task was launched with (targets, task object, UI data). */
    protected PresentationTaskParms parms;

    private final long taskId;
    private Date startTime;
    private HMCSession session;
    private PanelModelTaskPortal portal;
    private boolean ended = false;

    /** The progress dialogs shown, by the id of their ProgressStartEvent. */
    private final Map progressDialogs = new HashMap();

    public PresentationTask(PresentationTaskParms parms)
    {
        this.parms = parms;
        synchronized (PresentationTask.class)
        {
            this.taskId = ++lastTaskId;
        }
        Trace.trace(TRACE_MASKT, "<> PresentationTask(" + taskId + ", " + getClass().getName() + ")");
    }

    /**
     * The work of the task, run on the task's own thread; the task ends when it returns.
     */
    protected abstract Object runTask() throws Exception;

    /**
     * Stops the work of the task when it is forced to end; subclasses end what runTask waits for.
     */
    protected void forceTermination(String exitMsg)
    {
    }

    public void logException(Throwable exc)
    {
        Trace.trace(TRACE_MASKT, "PresentationTask.logException(" + exc + ")");
        new FrameworkLog(classLogInfo, (short) 70, exc).log();
    }

    public PresentationTaskParms getParms()
    {
        return parms;
    }

    public long getTaskId()
    {
        return taskId;
    }

    public Date getStartTime()
    {
        return startTime;
    }

    public HMCSession getHMCSession()
    {
        return session;
    }

    public PanelModelTaskPortal getPanelModelTaskPortal()
    {
        return portal;
    }

    /**
     * The message the task list shows when the user switches to this task and it has no panel;
     * null for the default one.
     */
    public MessageText getSwitchToMessage()
    {
        return null;
    }

    /**
     * Starts the task for the session: its portal joins the session's tasks and runTask runs on
     * a thread of its own.
     */
    void start(HMCSession session, boolean embedded)
    {
        this.session = session;
        this.startTime = new Date();
        this.portal = new PanelModelTaskPortal(this, session);
        portal.setEmbedded(embedded);
        portal.setTaskId(Long.toString(taskId));
        session.addTask(portal);
        TaskLauncher.taskStarted(this);
        Thread thread = new Thread("Task " + taskId + " (" + getClass().getName() + ")")
        {
            public void run()
            {
                portal.taskStarted();
                PresentationTask.this.session.getUserContext().attachToThread(true);
                try
                {
                    runTask();
                }
                catch (Throwable t)
                {
                    Trace.trace(TRACE_MASKF, t);
                    logException(t);
                }
                finally
                {
                    end();
                }
            }
        };
        thread.start();
    }

    /**
     * Ends the task at once, whatever it is doing.
     */
    public void forceTaskToTerminate(String exitMsg)
    {
        Trace.trace(TRACE_MASKT, "-> PresentationTask.forceTaskToTerminate(" + exitMsg + "), task " + taskId);
        try
        {
            forceTermination(exitMsg);
        }
        finally
        {
            end();
        }
    }

    /**
     * The task has ended: its panels go down and it leaves the session's tasks.
     */
    private void end()
    {
        synchronized (this)
        {
            if (ended)
            {
                return;
            }
            ended = true;
        }
        Trace.trace(TRACE_MASKT, "PresentationTask.end(), task " + taskId);
        TaskLauncher.taskEnded(this);
        portal.terminateTask();
        session.taskEnded(portal);
    }

    public boolean isEnded()
    {
        return ended;
    }

    //--------------------------------------------------------------------------
    // Progress dialogs
    //--------------------------------------------------------------------------

    /**
     * Opens the progress dialog of the event: a table of the targets and their state, or the
     * text of the one entry without a target.
     */
    public void startProgress(ProgressStartEvent event)
    {
        Trace.trace(TRACE_MASKF, "PresentationTask.startProgress(" + event + ")");
        try
        {
            ProgressBean bean = new ProgressBean();
            bean.setStartEvent(event);
            bean.load();
            ProgressData[] data = event.getProgressData();
            String panel = (data.length == 1 && data[0].getObjectId() == null) ? NONTARGET_PROGRESS_PANEL : TARGET_PROGRESS_PANEL;
            HMCUserTaskManager utm = new HMCUserTaskManager(PROGRESS_AUIML, panel, new DataBean[] {bean}, null, null);
            utm.setCaptionText(panel, event.getTaskName().toString().replace('\n', ' '));
            utm.setEnabled("OKButton", false);
            utm.setEnabled("CancelTaskButton", event.getProgressCancelListener() != null);
            ProgressActionHandler handler = new ProgressActionHandler();
            utm.addTaskActionListener(handler);
            utm.addCancelListener(handler);
            synchronized (progressDialogs)
            {
                progressDialogs.put(event.getId(), utm);
            }
            utm.render();
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKF, e);
            logException(e);
        }
    }

    /**
     * Changes a progress dialog: the change event, with its listeners, entries and texts, takes
     * the place of the start event.
     */
    public void changeProgress(ProgressChangeEvent event)
    {
        UserTaskManager utm = getProgressDialog(event.getId());
        if (utm != null)
        {
            ProgressBean bean = (ProgressBean) utm.getDataObjects()[0];
            bean.setStartEvent(event);
            utm.setEnabled("CancelTaskButton", event.getProgressCancelListener() != null && !bean.isEnded());
            bean.load();
            utm.refreshAllElements();
        }
    }

    /**
     * New state of the entry of a progress dialog with the object id of the update (or of its
     * one entry): the text, status and details that the update carries.
     */
    public void updateProgress(ProgressUpdateEvent event)
    {
        UserTaskManager utm = getProgressDialog(event.getId());
        if (utm != null)
        {
            ProgressBean bean = (ProgressBean) utm.getDataObjects()[0];
            ProgressData update = event.getProgressData();
            ProgressData[] data = bean.getStartEvent().getProgressData();
            for (int i = 0; i < data.length; i++)
            {
                boolean match = update.getObjectId() == null ? data.length == 1 || data[i].getObjectId() == null
                                                             : update.getObjectId().equals(data[i].getObjectId());
                if (match)
                {
                    if (update.getText() != null)
                        data[i].setText(update.getText());
                    if (update.getCompletionStatus() != ProgressData.COMPLETED_STATUS_IGNORE)
                        data[i].setCompletionStatus(update.getCompletionStatus());
                    if (update.getDetails() != null)
                        data[i].setDetails(update.getDetails());
                }
            }
            bean.load();
            utm.refreshAllElements();
        }
    }

    /**
     * The work behind a progress dialog ended: the dialog stays up until the user closes it with
     * OK, which tells the ended listener.
     */
    public void endProgress(ProgressEndEvent event)
    {
        UserTaskManager utm;
        synchronized (progressDialogs)
        {
            utm = (UserTaskManager) progressDialogs.remove(event.getId());
        }
        if (utm != null)
        {
            ProgressBean bean = (ProgressBean) utm.getDataObjects()[0];
            bean.setElapsed(); // the time it took stays shown
            bean.setEnded(true);
            utm.setEnabled("CancelTaskButton", false);
            utm.setEnabled("OKButton", true);
            utm.refreshAllElements();
        }
    }

    private UserTaskManager getProgressDialog(String id)
    {
        synchronized (progressDialogs)
        {
            return (UserTaskManager) progressDialogs.get(id);
        }
    }

    /**
     * Takes down the progress dialogs that are still up, when the task ends.
     */
    protected void disposeProgressDialogs()
    {
        synchronized (progressDialogs)
        {
            for (Iterator i = progressDialogs.values().iterator(); i.hasNext();)
            {
                ((UserTaskManager) i.next()).dispose();
            }
            progressDialogs.clear();
        }
    }

    public String toString()
    {
        return getClass().getName() + "[" + taskId + "]";
    }
}
