package com.ibm.hwmca.fw.system;

import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;

/**
 * The task that shows the panels of the startup hooks: it runs the StartupTasklet in the session
 * it is started in.
 */
public class StartupTask extends PanelTask
{
    public StartupTask(PresentationTaskParms parms) throws TaskletException
    {
        super(parms, "com.ibm.hwmca.fw.system.StartupTasklet");
    }
}
