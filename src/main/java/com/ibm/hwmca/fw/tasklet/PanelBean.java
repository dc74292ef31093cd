package com.ibm.hwmca.fw.tasklet;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.io.Serializable;

/**
 * The bean behind a panel that a tasklet opens (PanelTaskletResponse.replace, openModalChild,
 * ...). The tasklet builds it; the PanelTask that shows the panel binds it to the panel's
 * UserTaskManager, hands it each action of the panel (panelAction), and carries the requests the
 * bean posts back to the tasklet.
 */
public abstract class PanelBean implements DataBean, TaskActionListener, Serializable
{
    private static final String TRACE_MASKF = "XTSKPBNF";

    /** The panel this bean is shown in; set while the panel is up. */
    protected transient UserTaskManager userTaskManager;

    private String beanName;

    private LocalizableText displayableBeanName;

    /** Prefix of the element names of the panel when it is mounted inside another one. */
    private String mountPrefix = "";

    /** The task that shows the panel; requests posted by the bean go through it. */
    private transient PanelTask panelTask;

    public String getBeanName()
    {
        return beanName;
    }

    public void setBeanName(String beanName)
    {
        this.beanName = beanName;
    }

    /** The name shown for the bean's panel, such as the title of its notebook page; or null. */
    public LocalizableText getDisplayableBeanName()
    {
        return displayableBeanName;
    }

    public void setDisplayableBeanName(LocalizableText displayableBeanName)
    {
        this.displayableBeanName = displayableBeanName;
    }

    public UserTaskManager getUserTaskManager()
    {
        return userTaskManager;
    }

    public void setUserTaskManager(UserTaskManager userTaskManager)
    {
        this.userTaskManager = userTaskManager;
    }

    public String getMountPrefix()
    {
        return mountPrefix;
    }

    void setMountPrefix(String mountPrefix)
    {
        this.mountPrefix = mountPrefix == null ? "" : mountPrefix;
    }

    void setPanelTask(PanelTask panelTask)
    {
        this.panelTask = panelTask;
    }

    /**
     * Called once the panel is set up, before it is shown.
     */
    public void prepare()
    {
    }

    /**
     * Data the tasklet sent with PanelTaskletResponse.update.
     */
    public void update(Object data)
    {
    }

    /**
     * An action of the panel; the bean answers it, typically by posting a request to its tasklet.
     * Throwing IllegalUserDataException keeps the panel as it is.
     */
    public void panelAction(TaskActionEvent event)
    {
    }

    public Capabilities getCapabilities()
    {
        return null;
    }

    public void verifyChanges()
    {
    }

    public void save()
    {
    }

    public void load()
    {
    }

    /**
     * An action that a bean of the same window passed on with postParentalAction.
     */
    public void parentalAction(TaskActionEvent event, PanelBean parent)
    {
    }

    public void actionPerformed(TaskActionEvent event)
    {
        Trace.trace(TRACE_MASKF, "[PanelBean:" + beanName + "] actionPerformed(" + event + ")");
        panelAction(event);
    }

    /**
     * Sends a request to the tasklet that built this bean. The tasklet's answer is handled by the
     * task (a next panel, an update, the end of the task).
     */
    public void postTaskletRequest(PanelTaskletRequest request)
    {
        Trace.trace(TRACE_MASKF, "[PanelBean:" + beanName + "] postTaskletRequest(" + request + ")");
        if (panelTask == null)
        {
            throw new IllegalStateException("Bean " + beanName + " is not shown by a task");
        }
        panelTask.postRequest(this, request);
    }

    /**
     * Passes an action on to the other beans of the same window (parentalAction).
     */
    public void postParentalAction(TaskActionEvent event, PanelBean parent)
    {
        if (panelTask != null)
        {
            panelTask.postParentalAction(event, parent);
        }
    }

    /**
     * Takes the panel down.
     */
    public void dispose()
    {
        if (userTaskManager != null)
        {
            userTaskManager.dispose();
        }
    }
}
