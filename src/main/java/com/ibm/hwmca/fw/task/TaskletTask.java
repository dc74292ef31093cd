package com.ibm.hwmca.fw.task;

import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;

/**
 * The presentation task of a console task that has no class of its own: it runs the tasklet that
 * the task's definition names (its "tasklet" attribute in the tower's task definitions).
 */
public class TaskletTask extends PanelTask
{
    public TaskletTask(PresentationTaskParms parms) throws TaskletException
    {
        super(parms, (String) ManagedObjectManager.getManagedObjectManager().getProperty(parms.getTaskId(), "TaskletClassName"));
    }
}
