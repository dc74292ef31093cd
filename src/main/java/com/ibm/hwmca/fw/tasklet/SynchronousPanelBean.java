package com.ibm.hwmca.fw.tasklet;

import com.ibm.ui.framework.TaskActionEvent;

/**
 * The bean of a panel of a SynchronousPanelTasklet: each action of the panel is recorded and
 * handed, with the bean and the values of the panel stored in it, to the tasklet, whose replace or update call then returns the bean.
 */
public abstract class SynchronousPanelBean extends PanelBean
{
    /** The data key under which a request carries its bean to the tasklet. */
    static final String BEAN_KEY = "SynchronousPanelBean";

    private String actionCommand;

    /** The action of the panel that ended the last replace or update. */
    public String getActionCommand()
    {
        return actionCommand;
    }

    void setActionCommand(String actionCommand)
    {
        this.actionCommand = actionCommand;
    }

    public void panelAction(TaskActionEvent event)
    {
        actionCommand = event.getActionCommand();
        if (userTaskManager != null)
        {
            userTaskManager.storeAllElements();
        }
        PanelTaskletRequest request = new PanelTaskletRequest(getBeanName());
        request.setData(BEAN_KEY, this);
        postTaskletRequest(request);
    }

    /** The tasklet changed the bean's data: the panel shows it anew. */
    public void update(Object data)
    {
        if (userTaskManager != null)
        {
            userTaskManager.refreshAllElements();
        }
    }
}
