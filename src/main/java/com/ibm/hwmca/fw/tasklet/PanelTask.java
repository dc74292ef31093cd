package com.ibm.hwmca.fw.tasklet;

import com.ibm.hwmca.fw.busy.BusyBean;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.task.PresentationTask;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.task.TaskBean;
import com.ibm.hwmca.fw.tasklet.impl.TaskletData;
import com.ibm.hwmca.fw.tasklet.impl.XFrameUtils;
import com.ibm.hwmca.fw.tasklet.impl.response.AddPanelDescriptorResponseData;
import com.ibm.hwmca.fw.tasklet.impl.response.DisposeResponseData;
import com.ibm.hwmca.fw.tasklet.impl.response.ErrorResponseData;
import com.ibm.hwmca.fw.tasklet.impl.response.MultipleResponseData;
import com.ibm.hwmca.fw.tasklet.impl.response.OpenModalChildResponseData;
import com.ibm.hwmca.fw.tasklet.impl.response.RedirectResponseData;
import com.ibm.hwmca.fw.tasklet.impl.response.RemovePanelDescriptorResponseData;
import com.ibm.hwmca.fw.tasklet.impl.response.ReplaceResponseData;
import com.ibm.hwmca.fw.tasklet.impl.response.ResponseData;
import com.ibm.hwmca.fw.tasklet.impl.response.TerminateResponseData;
import com.ibm.hwmca.fw.tasklet.impl.response.UpdateResponseData;
import com.ibm.hwmca.fw.tasklet.xport.AbnormalTaskletTerminationException;
import com.ibm.hwmca.fw.tasklet.xport.TaskletPanelClient;
import com.ibm.hwmca.fw.util.HMCUserTaskManager;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The client side of a panel tasklet: a presentation task that starts its tasklet (through
 * fw.task.LauncherTasklet when the task is a console task, which checks the targets and asks for
 * confirmation first), shows the panels the tasklet answers with, and carries the requests of
 * those panels' beans back to the tasklet, one at a time, until the tasklet ends the task. It also
 * shows the tasklet's busy dialog, progress dialogs and message boxes (see TaskletPanelClient).
 */
public abstract class PanelTask extends PresentationTask
{
    private static final String TRACE_MASKF = "XTSKPTSF";

    private static final String LAUNCHER_TASKLET = "com.ibm.hwmca.fw.task.LauncherTasklet";
    private static final String BUSY_AUIML = "com.ibm.hwmca.fw.busy.res.BusyRes";
    private static final String BUSY_PANEL = "BusyPanel";

    /** The tasklet the task is for. */
    private final String taskletClassName;

    /** The client of the task's tasklet; a redirect replaces it. */
    private TaskletPanelClient client;

    /** The worker that carries the requests of each tasklet client, in the order they came. */
    private final Map workers = new HashMap();

    /** The open panels of the task, the last one on top. */
    private final List renderers = new ArrayList();

    /** The client whose tasklet built each bean shown. */
    private final Map beanClients = new HashMap();

    /** The mount points of the subtasklets whose first panel is still to come. */
    private final Map delegateMountPoints = new HashMap();

    private BusyDialogDisplayUnit busyDialog;

    /** The tasklet ends the task itself; closing its last panel does not. */
    private boolean explicitTerminate = false;

    private boolean done = false;

    /**
     * Something a PanelTask shows on a thread of its own (see start): a panel of the tasklet or
     * its busy dialog. invoke() returns when it is taken down.
     */
    public abstract static class DisplayUnit
    {
        private boolean shown = false;

        abstract void invoke() throws Exception;

        abstract void dispose();

        /** Called by invoke() once the unit is up. */
        final synchronized void setShown()
        {
            shown = true;
            notifyAll();
        }

        final synchronized void waitUntilShown()
        {
            while (!shown)
            {
                try
                {
                    wait();
                }
                catch (InterruptedException e)
                {
                }
            }
        }
    }

    /**
     * The busy dialog of the tasklet (TaskletPanelClient shows it when a request takes longer
     * than half a second). The user cannot cancel it.
     */
    class BusyDialogDisplayUnit extends DisplayUnit
    {
        private final LocalizableText title;
        private final LocalizableText text;
        private HMCUserTaskManager utm;
        private volatile boolean disposed = false;

        BusyDialogDisplayUnit(LocalizableText title, LocalizableText text)
        {
            this.title = title;
            this.text = text;
        }

        void invoke() throws TaskManagerException
        {
            synchronized (this)
            {
                if (disposed)
                {
                    setShown();
                    return;
                }
                utm = new HMCUserTaskManager(BUSY_AUIML, BUSY_PANEL, new DataBean[] {new BusyBean()}, null, getCurrentUserTaskManager());
                utm.setCaptionText(BUSY_PANEL, title.toString().replace('\n', ' '));
                utm.setCaptionText("BusyMsgOutput", text.toString());
                utm.addCancelListener(new TaskActionListener()
                {
                    public void actionPerformed(TaskActionEvent e)
                    {
                        throw new IllegalUserDataException("Attempted CANCEL of a BusyDialog, not allowed");
                    }
                });
            }
            setShown();
            try
            {
                utm.invoke();
            }
            catch (TaskManagerException e)
            {
                // a dialog taken down before it was shown is not shown at all
                if (!disposed)
                {
                    throw e;
                }
            }
            utm.waitForClose();
        }

        synchronized void dispose()
        {
            disposed = true;
            if (utm != null)
            {
                utm.dispose();
            }
        }

        public String toString()
        {
            return "BusyDialogDisplayUnit[" + title + "]";
        }
    }

    /**
     * Carries the requests for one tasklet, one at a time in the order they were posted, and
     * handles its answers. Each tasklet of the task (the task's own and its subtasklets) has its
     * worker, so a tasklet that waits for its subtasklet does not stop the subtasklet's panels.
     */
    private class ClientWorker extends Thread
    {
        private final TaskletPanelClient workerClient;
        private final LinkedList requests = new LinkedList();
        private boolean stopped = false;

        ClientWorker(TaskletPanelClient workerClient)
        {
            super("PanelTask " + getTaskId() + " requests of " + workerClient.getTaskletClassName());
            this.workerClient = workerClient;
        }

        synchronized void post(PanelTaskletRequest request)
        {
            requests.addLast(request);
            notifyAll();
        }

        synchronized boolean isIdle()
        {
            return requests.isEmpty();
        }

        synchronized void halt()
        {
            stopped = true;
            notifyAll();
        }

        private synchronized PanelTaskletRequest next()
        {
            while (!stopped && requests.isEmpty())
            {
                try
                {
                    wait();
                }
                catch (InterruptedException e)
                {
                }
            }
            return stopped ? null : (PanelTaskletRequest) requests.removeFirst();
        }

        public void run()
        {
            getPanelModelTaskPortal().associatePortalWithCurrentThread();
            getHMCSession().getUserContext().attachToThread(true);
            for (PanelTaskletRequest request = next(); request != null; request = next())
            {
                try
                {
                    PanelTaskletResponse response = workerClient.request(request);
                    if (request.isSynchronous())
                    {
                        request.setResponse(response);
                    }
                    handle(workerClient, response, request.isDisposed());
                }
                catch (Exception e)
                {
                    trace("request to " + workerClient.getTaskletClassName() + " failed: " + e);
                    logException(e);
                    endClient(workerClient);
                }
            }
        }
    }

    public PanelTask(PresentationTaskParms parms, String taskletClassName) throws TaskletException
    {
        super(parms);
        this.taskletClassName = taskletClassName;
    }

    void trace(String text)
    {
        Trace.trace(TRACE_MASKF, "[PanelTask:" + getTaskId() + "] " + text);
    }

    void trace(StringBuffer text)
    {
        trace(text.toString());
    }

    /**
     * Starts the tasklet and serves the requests of its panels until the tasklet ends the task.
     */
    protected Object runTask() throws Exception
    {
        trace("runTask() for tasklet " + taskletClassName);
        try
        {
            Map initData = null;
            String firstTasklet = taskletClassName;
            if (parms.getTaskId() != null)
            {
                // A console task goes through the launcher, which checks its targets and redirects
                // to the task's tasklet.
                firstTasklet = LAUNCHER_TASKLET;
                initData = new HashMap();
                initData.put(TaskBean.REAL_TASKLET_KEY, taskletClassName);
                initData.put(TaskBean.TASKID_KEY, Long.valueOf(getTaskId()));
            }
            TaskletPanelClient first = newClient(firstTasklet, -1, -1);
            synchronized (this)
            {
                client = first;
            }
            handle(first, (PanelTaskletResponse) first.init(initData), false);
            synchronized (this)
            {
                while (!done)
                {
                    try
                    {
                        wait();
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
            }
        }
        finally
        {
            closeAll();
        }
        trace("runTask() ends");
        return null;
    }

    private TaskletPanelClient newClient(String taskletClass, int taskletId, int parentTaskletId)
        throws TaskletException
    {
        ClientUserContext userContext = getHMCSession().getUserContext();
        TaskletData data = new TaskletData(taskletClass);
        data.setInitializationData(parms);
        data.setLocale(userContext.getLocale());
        data.setTaskletId(taskletId);
        data.setParentTaskletId(parentTaskletId);
        TaskletPanelClient newClient = new TaskletPanelClient(data, this, userContext);
        newClient.setTaskletClassName(taskletClass);
        return newClient;
    }

    private void enqueue(TaskletPanelClient requestClient, PanelTaskletRequest request)
    {
        ClientWorker worker;
        synchronized (this)
        {
            if (done)
            {
                return;
            }
            worker = (ClientWorker) workers.get(requestClient);
            if (worker == null)
            {
                worker = new ClientWorker(requestClient);
                workers.put(requestClient, worker);
                worker.start();
            }
        }
        worker.post(request);
    }

    /**
     * The tasklet of the client ended: the task ends with the task's own tasklet; a subtasklet
     * takes only its panels with it.
     */
    private void endClient(TaskletPanelClient endedClient)
    {
        List closing = new ArrayList();
        ClientWorker worker;
        synchronized (this)
        {
            if (endedClient == client)
            {
                setDone();
                return;
            }
            for (Iterator i = renderers.iterator(); i.hasNext();)
            {
                TaskletUserTaskManager renderer = (TaskletUserTaskManager) i.next();
                if (beanClients.get(renderer.getBean()) == endedClient)
                {
                    closing.add(renderer);
                }
            }
            worker = (ClientWorker) workers.remove(endedClient);
        }
        for (Iterator i = closing.iterator(); i.hasNext();)
        {
            closeRenderer((TaskletUserTaskManager) i.next());
        }
        if (worker != null)
        {
            worker.halt();
        }
        endedClient.terminate();
    }

    private synchronized void setDone()
    {
        done = true;
        notifyAll();
    }

    /**
     * A request that a bean of the task posts to the tasklet that built it.
     */
    void postRequest(PanelBean bean, PanelTaskletRequest request)
    {
        TaskletPanelClient beanClient;
        synchronized (this)
        {
            beanClient = (TaskletPanelClient) beanClients.get(bean);
            if (beanClient == null)
            {
                beanClient = client;
            }
        }
        if (request.getSource() == null)
        {
            request.setSource(bean.getBeanName());
        }
        enqueue(beanClient, request);
    }

    /**
     * A request that the tasklet posts to itself in the name of one of its beans
     * (PanelTasklet.postRequest), carried here by its client.
     */
    public void postRequest(TaskletPanelClient requestClient, String beanName, PanelTaskletRequest request)
    {
        trace("postRequest(" + beanName + ", " + request + ")");
        if (request.getSource() == null)
        {
            request.setSource(beanName);
        }
        enqueue(requestClient, request);
    }

    /**
     * Hands an action of one bean to the other beans of its window.
     */
    void postParentalAction(TaskActionEvent event, PanelBean parent)
    {
        TaskletUserTaskManager renderer = getRenderer(parent);
        if (renderer != null)
        {
            for (Iterator i = renderer.getBeans().iterator(); i.hasNext();)
            {
                PanelBean bean = (PanelBean) i.next();
                if (bean != parent)
                {
                    bean.parentalAction(event, parent);
                }
            }
        }
    }

    //--------------------------------------------------------------------------
    // Responses of the tasklet
    //--------------------------------------------------------------------------

    private void handle(TaskletPanelClient responseClient, PanelTaskletResponse response, boolean panelGone) throws Exception
    {
        trace("handle(" + response + ")");
        if (response == null)
        {
            endClient(responseClient);
            return;
        }
        explicitTerminate = response.getExplicitTerminate();
        ResponseData data = response.getResponseData();
        // the panel of a request marked disposed is down already: its dispose takes no other panel down
        if (!(panelGone && data instanceof DisposeResponseData && ((DisposeResponseData) data).getNamePrefix() == null))
        {
            process(responseClient, data);
        }
        synchronized (this)
        {
            boolean idle = true;
            for (Iterator i = workers.values().iterator(); i.hasNext();)
            {
                idle &= ((ClientWorker) i.next()).isIdle();
            }
            if (!done && !explicitTerminate && responseClient == client && renderers.isEmpty() && idle)
            {
                // The last panel of the task is gone and nothing is pending: the task is over.
                trace("no panel left, task ends");
                done = true;
                notifyAll();
            }
        }
    }

    private void process(TaskletPanelClient responseClient, ResponseData data) throws Exception
    {
        if (data instanceof MultipleResponseData)
        {
            ResponseData[] all = ((MultipleResponseData) data).getResponses();
            for (int i = 0; i < all.length; i++)
            {
                process(responseClient, all[i]);
            }
        }
        else if (data instanceof ReplaceResponseData)
        {
            ReplaceResponseData replace = (ReplaceResponseData) data;
            String mountPoint;
            synchronized (this)
            {
                mountPoint = (String) delegateMountPoints.remove(responseClient);
            }
            if (mountPoint != null)
            {
                // the first panel of a subtasklet goes into its parent's panel at its mount point
                DisplayAreaDescriptorData panel = replace.getPanelDescriptor();
                addDescriptor(responseClient, new DisplayAreaDescriptorData(panel.getPanelDefnName(),
                    panel.getPanelName(), panel.getPanelBean(), panel.getTitle(), panel.getName(),
                    mountPoint, panel.getProperties()));
                DisplayAreaDescriptor[] tabbed = replace.getDescriptors();
                for (int i = 0; tabbed != null && i < tabbed.length; i++)
                {
                    addDescriptor(responseClient, tabbed[i]);
                }
                return;
            }
            // a tasklet replaces its own panel; the first panel of a subtasklet opens over its
            // parent's, which stays
            TaskletUserTaskManager top = getCurrentRenderer();
            boolean own;
            synchronized (this)
            {
                own = top != null && beanClients.get(top.getBean()) == responseClient;
            }
            UserTaskManager owner = top == null ? null : own ? top.getOwner() : top.getUserTaskManager();
            openPanel(responseClient, replace.getPanelDescriptor(), replace.getDescriptors(), owner);
            if (own)
            {
                closeRenderer(top);
            }
        }
        else if (data instanceof OpenModalChildResponseData)
        {
            OpenModalChildResponseData open = (OpenModalChildResponseData) data;
            openPanel(responseClient, open.getPanelDescriptor(), open.getDescriptors(), getCurrentUserTaskManager());
        }
        else if (data instanceof AddPanelDescriptorResponseData)
        {
            DisplayAreaDescriptor[] descriptors = ((AddPanelDescriptorResponseData) data).getDescriptors();
            for (int i = 0; i < descriptors.length; i++)
            {
                addDescriptor(responseClient, descriptors[i]);
            }
        }
        else if (data instanceof RemovePanelDescriptorResponseData)
        {
            String[] prefixes = ((RemovePanelDescriptorResponseData) data).getConstructNamePrefixes();
            for (int i = 0; i < prefixes.length; i++)
            {
                disposeRenderers(prefixes[i]);
            }
        }
        else if (data instanceof DisposeResponseData)
        {
            String prefix = ((DisposeResponseData) data).getNamePrefix();
            if (prefix == null)
            {
                TaskletUserTaskManager top = getCurrentRenderer();
                if (top != null)
                {
                    closeRenderer(top);
                }
            }
            else
            {
                disposeRenderers(prefix);
            }
        }
        else if (data instanceof UpdateResponseData)
        {
            update((UpdateResponseData) data);
        }
        else if (data instanceof RedirectResponseData)
        {
            RedirectResponseData redirect = (RedirectResponseData) data;
            TaskletPanelClient old = responseClient;
            TaskletPanelClient next = newClient(redirect.getRedirectTarget(), redirect.getNewTaskletId(),
                                                old.getTaskletData().getParentTaskletId());
            ClientWorker oldWorker;
            synchronized (this)
            {
                if (client == old)
                {
                    client = next;
                }
                // The client continues with the new tasklet: the panels of the redirecting one,
                // still shown until the new one replaces them, now post to it.
                for (Iterator i = beanClients.entrySet().iterator(); i.hasNext();)
                {
                    Map.Entry entry = (Map.Entry) i.next();
                    if (entry.getValue() == old)
                    {
                        entry.setValue(next);
                    }
                }
                oldWorker = (ClientWorker) workers.remove(old);
            }
            if (oldWorker != null)
            {
                oldWorker.halt();
            }
            old.terminate();
            handle(next, (PanelTaskletResponse) next.init(null), false);
        }
        else if (data instanceof ErrorResponseData)
        {
            ErrorResponseData error = (ErrorResponseData) data;
            trace("tasklet error: " + error.getErrorMsg() + "\n" + error.getErrorDetail());
            showError(error.getErrorMsg());
            endClient(responseClient);
        }
        else if (data instanceof TerminateResponseData)
        {
            endClient(responseClient);
        }
        // NoActionResponseData: the panels stay as they are.
    }

    private void openPanel(TaskletPanelClient panelClient, DisplayAreaDescriptorData descriptor,
                           DisplayAreaDescriptor[] tabbed, UserTaskManager owner)
    {
        TaskletUserTaskManager renderer = new TaskletUserTaskManager(this, descriptor, owner);
        List later = new ArrayList();
        synchronized (this)
        {
            renderers.add(renderer);
            beanClients.put(descriptor.getPanelBean(), panelClient);
            for (int i = 0; tabbed != null && i < tabbed.length; i++)
            {
                if (tabbed[i] instanceof DisplayAreaDescriptorData && tabbed[i].getMountPoint() != null)
                {
                    // the panels mounted into this one are there when it is first shown
                    beanClients.put(((DisplayAreaDescriptorData) tabbed[i]).getPanelBean(), panelClient);
                    renderer.mountFirst((DisplayAreaDescriptorData) tabbed[i]);
                }
                else
                {
                    later.add(tabbed[i]);
                }
            }
        }
        start(renderer);
        renderer.waitUntilShown();
        for (Iterator i = later.iterator(); i.hasNext();)
        {
            addDescriptor(panelClient, (DisplayAreaDescriptor) i.next());
        }
    }

    /**
     * A panel or subtasklet that the tasklet adds to its window: a panel with a bean joins the
     * window on top; a subtasklet starts and serves its own panels.
     */
    private void addDescriptor(TaskletPanelClient parentClient, DisplayAreaDescriptor descriptor)
    {
        if (descriptor instanceof DisplayAreaDescriptorData)
        {
            DisplayAreaDescriptorData data = (DisplayAreaDescriptorData) descriptor;
            TaskletUserTaskManager top = getCurrentRenderer();
            if (top != null && data.getMountPoint() != null)
            {
                synchronized (this)
                {
                    beanClients.put(data.getPanelBean(), parentClient);
                }
                top.addPanel(data);
            }
            else
            {
                openPanel(parentClient, data, null, getCurrentUserTaskManager());
            }
        }
        else if (descriptor instanceof DisplayAreaDescriptorDelegate)
        {
            DisplayAreaDescriptorDelegate delegate = (DisplayAreaDescriptorDelegate) descriptor;
            TaskletPanelClient subClient = null;
            try
            {
                subClient = newClient(delegate.getSubTaskletName(), -1, parentClient.getTaskletId());
                if (delegate.getMountPoint() != null)
                {
                    synchronized (this)
                    {
                        delegateMountPoints.put(subClient, delegate.getMountPoint());
                    }
                }
                handle(subClient, (PanelTaskletResponse) subClient.init(null), false);
            }
            catch (Exception e)
            {
                trace("subtasklet " + delegate.getSubTaskletName() + " failed: " + e);
                logException(e);
                if (subClient != null)
                {
                    synchronized (this)
                    {
                        delegateMountPoints.remove(subClient);
                    }
                    endClient(subClient);
                }
            }
        }
    }

    private void update(UpdateResponseData data)
    {
        String[] names = data.getFieldNames();
        Object[] values = data.getFieldValues();
        for (int i = 0; i < values.length; i++)
        {
            String name = names == null ? null : names[i];
            if (name == null)
            {
                TaskletUserTaskManager top = getCurrentRenderer();
                if (top != null)
                {
                    top.getBean().update(values[i]);
                }
            }
            else
            {
                PanelBean bean = getBean(name);
                if (bean != null)
                {
                    bean.update(values[i]);
                }
            }
        }
    }

    /**
     * Tells the user why the task ends, under the task's name.
     */
    private void showError(LocalizableText message)
    {
        try
        {
            LocalizableText title = parms.getUIInfo() == null ? message : new LocalizableText(parms.getUIInfo().getTitle());
            // The text has no message id: a blank id keeps its first word in the text.
            CommonMsgApp.showMessageBox(null, title, new MessageText[] {new MessageText(null, message.toString())}, " ",
                                        MsgType.ERROR_MESSAGE);
        }
        catch (Exception e)
        {
            trace("error message not shown: " + e);
        }
    }

    //--------------------------------------------------------------------------
    // Panels
    //--------------------------------------------------------------------------

    /**
     * Shows the unit on a thread of its own; an exception while it is up ends the task.
     */
    private void start(final DisplayUnit displayUnit)
    {
        new Thread("PanelTask " + getTaskId() + " invocation thread")
        {
            public void run()
            {
                try
                {
                    trace(XFrameUtils.getTraceArgSB().append("InvocationThread calling invoke() on ").append(displayUnit));
                    displayUnit.invoke();
                }
                catch (Exception ex)
                {
                    // Any Exception from invoke() ends the tasklet abnormally, with the cause
                    // wrapped. Errors are not caught here, so they also skip the end trace below.
                    trace("Tasklets: exception from invoke() method. Calling abnormalTerminate()");
                    trace(XFrameUtils.getTraceArgSB().append(" display() Exception!").append('\n').append(XFrameUtils.getStackTrace(ex)));
                    displayUnit.setShown();
                    abnormalTerminate(new AbnormalTaskletTerminationException(ex));
                }
                // Reached after a normal return and after a caught Exception.
                trace(XFrameUtils.getTraceArgSB().append("InvocationThread thread for ").append(displayUnit).append(" ** ENDs **"));
            }
        }.start();
    }

    /**
     * The panel on top of the task's window, or null.
     */
    public synchronized TaskletUserTaskManager getCurrentRenderer()
    {
        return renderers.isEmpty() ? null : (TaskletUserTaskManager) renderers.get(renderers.size() - 1);
    }

    private UserTaskManager getCurrentUserTaskManager()
    {
        TaskletUserTaskManager top = getCurrentRenderer();
        return top == null ? null : top.getUserTaskManager();
    }

    private synchronized TaskletUserTaskManager getRenderer(PanelBean bean)
    {
        for (Iterator i = renderers.iterator(); i.hasNext();)
        {
            TaskletUserTaskManager renderer = (TaskletUserTaskManager) i.next();
            if (renderer.getBeans().contains(bean))
            {
                return renderer;
            }
        }
        return null;
    }

    private synchronized PanelBean getBean(String name)
    {
        for (int i = renderers.size() - 1; i >= 0; i--)
        {
            PanelBean bean = ((TaskletUserTaskManager) renderers.get(i)).getBean(name);
            if (bean != null)
            {
                return bean;
            }
        }
        return null;
    }

    private void disposeRenderers(String namePrefix)
    {
        List matching = new ArrayList();
        synchronized (this)
        {
            for (Iterator i = renderers.iterator(); i.hasNext();)
            {
                TaskletUserTaskManager renderer = (TaskletUserTaskManager) i.next();
                // a panel is named by its instance name or by its bean's name
                String beanName = renderer.getBean().getBeanName();
                if (renderer.getName().startsWith(namePrefix) || (beanName != null && beanName.startsWith(namePrefix)))
                {
                    matching.add(renderer);
                }
                else
                {
                    beanClients.keySet().removeAll(renderer.removePanels(namePrefix));
                }
            }
            // the modal children of a panel taken down go with it
            for (int m = 0; m < matching.size(); m++)
            {
                UserTaskManager owner = ((TaskletUserTaskManager) matching.get(m)).getUserTaskManager();
                for (Iterator i = renderers.iterator(); i.hasNext();)
                {
                    TaskletUserTaskManager renderer = (TaskletUserTaskManager) i.next();
                    if (owner != null && renderer.getOwner() == owner && !matching.contains(renderer))
                    {
                        matching.add(renderer);
                    }
                }
            }
        }
        for (Iterator i = matching.iterator(); i.hasNext();)
        {
            closeRenderer((TaskletUserTaskManager) i.next());
        }
    }

    /** The task takes one of its panels down. */
    private void closeRenderer(TaskletUserTaskManager renderer)
    {
        synchronized (this)
        {
            renderers.remove(renderer);
            beanClients.keySet().removeAll(renderer.getBeans());
        }
        renderer.dispose();
    }

    /**
     * A panel went down. When the user closed it (the task did not), the tasklet that built it
     * gets a request marked disposed, from the panel's bean.
     */
    void panelClosed(TaskletUserTaskManager renderer)
    {
        TaskletPanelClient panelClient;
        synchronized (this)
        {
            if (!renderers.remove(renderer))
            {
                return;
            }
            panelClient = (TaskletPanelClient) beanClients.get(renderer.getBean());
            beanClients.keySet().removeAll(renderer.getBeans());
        }
        trace("panel closed by the user: " + renderer);
        PanelTaskletRequest request = new PanelTaskletRequest(renderer.getBean().getBeanName());
        request.setDisposed();
        enqueue(panelClient == null ? client : panelClient, request);
    }

    private void closeAll()
    {
        List open;
        List clients;
        synchronized (this)
        {
            done = true;
            open = new ArrayList(renderers);
            renderers.clear();
            beanClients.clear();
            clients = new ArrayList(workers.keySet());
            for (Iterator i = workers.values().iterator(); i.hasNext();)
            {
                ((ClientWorker) i.next()).halt();
            }
            workers.clear();
            if (client != null && !clients.contains(client))
            {
                clients.add(client);
            }
            notifyAll();
        }
        for (int i = open.size() - 1; i >= 0; i--)
        {
            ((TaskletUserTaskManager) open.get(i)).dispose();
        }
        destroyBusyDialog();
        disposeProgressDialogs();
        for (Iterator i = clients.iterator(); i.hasNext();)
        {
            ((TaskletPanelClient) i.next()).terminate();
        }
    }

    //--------------------------------------------------------------------------
    // Calls of the tasklet's client
    //--------------------------------------------------------------------------

    public synchronized void displayBusyDialog(LocalizableText title, LocalizableText text)
    {
        trace("displayBusyDialog(" + title + ")");
        if (busyDialog == null && !done)
        {
            busyDialog = new BusyDialogDisplayUnit(title, text);
            start(busyDialog);
        }
    }

    public void destroyBusyDialog()
    {
        BusyDialogDisplayUnit busy;
        synchronized (this)
        {
            busy = busyDialog;
            busyDialog = null;
        }
        if (busy != null)
        {
            trace("destroyBusyDialog()");
            busy.dispose();
        }
    }

    /**
     * The tasklet or its transport failed: the task ends.
     */
    public void abnormalTerminate(AbnormalTaskletTerminationException exception)
    {
        trace("abnormalTerminate(" + exception + ")");
        logException(exception);
        forceTaskToTerminate(String.valueOf(exception.getMessage()));
    }

    /**
     * Stops serving requests and terminates the tasklet.
     */
    protected void forceTermination(String exitMsg)
    {
        trace("forceTermination(" + exitMsg + ")");
        TaskletPanelClient last;
        synchronized (this)
        {
            last = client;
        }
        setDone();
        if (last != null)
        {
            last.terminate();
        }
    }
}
