package com.ibm.hwmca.fw.tasklet;

import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.task.ProgressChangeEvent;
import com.ibm.hwmca.fw.task.ProgressEndEvent;
import com.ibm.hwmca.fw.task.ProgressStartEvent;
import com.ibm.hwmca.fw.task.ProgressUpdateEvent;
import com.ibm.hwmca.fw.tasklet.impl.TaskletRegistry;
import com.ibm.hwmca.fw.tasklet.xport.PanelTaskletManager;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A tasklet that drives panels: each request from its panels (or the first request of the task)
 * comes to service(PanelTaskletRequest, PanelTaskletResponse), which answers with the next panel
 * (response.replace, openModalChild, ...), an update, noAction or terminate. While it works it may
 * show message boxes, a busy dialog and progress dialogs on its client.
 */
public abstract class PanelTasklet extends Tasklet
{
    private static final String TRACE_MASKF = "XTSKPTKF";

    /** The task's parameters (targets, task id, ...), handed in at init. */
    protected PresentationTaskParms presentationTaskParms;

    /** The tasklet whose panel holds this one's, for a subtasklet; else null. */
    protected PanelTasklet parent;

    /** When true the task ends only when the tasklet answers terminate, not when its panels close. */
    private boolean explicitTerminate = false;

    /** Subtasklet classes this tasklet opened, and the data of their first requests. */
    private final Set authenticatedSubtasklets = new HashSet();
    private final Map subtaskletInitData = new HashMap();

    public abstract void service(PanelTaskletRequest request, PanelTaskletResponse response)
        throws TaskletException;

    public final void service(TaskletRequest request, TaskletResponse response)
        throws TaskletException
    {
        PanelTaskletResponse panelResponse = (PanelTaskletResponse) response;
        panelResponse.setRequest((PanelTaskletRequest) request);
        panelResponse.setExplicitTerminate(explicitTerminate);
        service((PanelTaskletRequest) request, panelResponse);
    }

    /**
     * The data of init is the task's PresentationTaskParms (for a subtasklet, its parent's).
     */
    public void init(Object data) throws TaskletException
    {
        Trace.trace(TRACE_MASKF, "[PanelTasklet:" + getTaskletId() + "] init(" + data + ")");
        Tasklet parentTasklet = TaskletRegistry.getRegistry().getParent(getTaskletId());
        if (parentTasklet instanceof PanelTasklet)
        {
            parent = (PanelTasklet) parentTasklet;
        }
        if (data instanceof PresentationTaskParms)
        {
            presentationTaskParms = (PresentationTaskParms) data;
            init(presentationTaskParms);
        }
        init();
    }

    public void init(PresentationTaskParms parms) throws TaskletException
    {
    }

    public void init() throws TaskletException
    {
    }

    public PresentationTaskParms getPresentationTaskParms()
    {
        return presentationTaskParms;
    }

    public PanelTasklet getParent()
    {
        return parent;
    }

    public boolean isSubtasklet()
    {
        return parent != null;
    }

    public void setExplicitTerminate(boolean explicitTerminate)
    {
        this.explicitTerminate = explicitTerminate;
    }

    public void addAuthenticatedSubtasklet(String subtaskletName)
    {
        synchronized (authenticatedSubtasklets)
        {
            authenticatedSubtasklets.add(subtaskletName);
        }
    }

    /**
     * A subtasklet starts only when this tasklet opened it.
     */
    public void authenticateSubtasklet(String subtaskletName) throws TaskletException
    {
        synchronized (authenticatedSubtasklets)
        {
            if (!authenticatedSubtasklets.contains(subtaskletName))
            {
                throw new TaskletException("Subtasklet " + subtaskletName + " was not opened by " + getClass().getName());
            }
        }
    }

    public void addSubtaskletInitData(String subtaskletName, Map initData)
    {
        synchronized (subtaskletInitData)
        {
            subtaskletInitData.put(subtaskletName, initData);
        }
    }

    public Map getSubtaskletInitData(String subtaskletName)
    {
        synchronized (subtaskletInitData)
        {
            return (Map) subtaskletInitData.get(subtaskletName);
        }
    }

    private PanelTaskletManager getPanelTaskletManager()
    {
        return (PanelTaskletManager) getTaskletManager();
    }

    /**
     * Posts a request to this tasklet as if the bean of the given name had posted it.
     */
    public void postRequest(String beanName, PanelTaskletRequest request) throws TaskletException
    {
        getPanelTaskletManager().postRequest(beanName, request);
    }

    public Object invokeExitOnClient(TaskletClientExitInterface exit) throws TaskletException
    {
        return getPanelTaskletManager().invokeExitOnClient(exit);
    }

    public void showBusyDialog(LocalizableText title, LocalizableText text) throws TaskletException
    {
        getPanelTaskletManager().showBusyDialog(title, text);
    }

    public void destroyBusyDialog() throws TaskletException
    {
        getPanelTaskletManager().destroyBusyDialog();
    }

    /**
     * Shows a message box on the client and returns the button the user pressed.
     */
    public LocalizableText showMessageBox(boolean modal, LocalizableText title, MessageText[] message,
                                          String msgId, MsgType type, LocalizableText[] options)
        throws TaskletException
    {
        return getPanelTaskletManager().showMessageBox(modal, title, message, msgId, type, options);
    }

    public LocalizableText showMessageBox(boolean modal, LocalizableText title, MessageText message,
                                          MsgType type, LocalizableText[] options)
        throws TaskletException
    {
        return showMessageBox(modal, title, new MessageText[] {message}, message.getMsgId(), type, options);
    }

    public void startProgress(ProgressStartEvent event) throws TaskletException
    {
        getPanelTaskletManager().startProgress(event);
    }

    public void changeProgress(ProgressChangeEvent event) throws TaskletException
    {
        getPanelTaskletManager().changeProgress(event);
    }

    public void updateProgress(ProgressUpdateEvent event) throws TaskletException
    {
        getPanelTaskletManager().updateProgress(event);
    }

    public void endProgress(ProgressEndEvent event) throws TaskletException
    {
        getPanelTaskletManager().endProgress(event);
    }

    /**
     * Ends this tasklet and its task from the tasklet's side.
     */
    public void abnormalTerminate()
    {
        Trace.trace(TRACE_MASKF, "[PanelTasklet:" + getTaskletId() + "] abnormalTerminate()");
        getTaskletManager().terminate();
    }
}
